/*
 * Plain stand-in for LocationServices of Google Play services location, which needs Google Play services
 * and Google's servers. Only the members the app calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    /** The location API to add to a GoogleApiClient. */
    public static final Api API = new Api();
    /** The fused location provider. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
