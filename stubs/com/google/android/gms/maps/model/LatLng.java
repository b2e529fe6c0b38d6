/*
 * Plain stand-in for LatLng of Google Maps (play-services-maps), which needs Google Play services and
 * Google's servers. A point in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /** Creates a point from latitude and longitude in degrees. */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
