/*
 * Plain stand-in for OnMapReadyCallback of Google Maps (play-services-maps), which needs Google Play
 * services and Google's servers. Only the members the app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    /** Called on the main thread with the fragment's map once it is ready. */
    void onMapReady(GoogleMap googleMap);
}
