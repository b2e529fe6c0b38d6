/*
 * Plain stand-in for BitmapDescriptor of Google Maps (play-services-maps), which needs Google Play
 * services and Google's servers. A marker icon; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
