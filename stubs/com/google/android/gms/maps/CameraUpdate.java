/*
 * Plain stand-in for CameraUpdate of Google Maps (play-services-maps), which needs Google Play services
 * and Google's servers. Holds the camera position that GoogleMap moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
