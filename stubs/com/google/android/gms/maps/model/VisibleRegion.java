/*
 * Plain stand-in for VisibleRegion of Google Maps (play-services-maps), which needs Google Play services
 * and Google's servers. Only the bounds the app reads.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    /** Creates a region covering the given bounds. */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
