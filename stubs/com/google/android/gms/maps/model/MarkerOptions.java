/*
 * Plain stand-in for MarkerOptions of Google Maps (play-services-maps), which needs Google Play services
 * and Google's servers. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    /** Sets where the marker stands. */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Sets the title shown in the info window. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Sets the text shown under the title in the info window. */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Sets the marker's icon. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
