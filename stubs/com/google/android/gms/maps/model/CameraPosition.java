/*
 * Plain stand-in for CameraPosition of Google Maps (play-services-maps), which needs Google Play services
 * and Google's servers. Only the target and zoom the app reads.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /** Creates a camera position looking at target from the given zoom level. */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
