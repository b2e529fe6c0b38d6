/*
 * Plain stand-in for BitmapDescriptorFactory of Google Maps (play-services-maps), which needs Google Play
 * services and Google's servers. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** Returns the default marker icon tinted with the given hue (0 to 360 degrees). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
