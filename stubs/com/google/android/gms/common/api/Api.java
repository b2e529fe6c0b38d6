/*
 * Plain stand-in for Api of Google Play services (play-services-base), which needs Google Play services
 * and Google's servers. Names an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
