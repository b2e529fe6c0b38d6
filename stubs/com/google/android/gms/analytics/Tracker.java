/*
 * Plain stand-in for Tracker of Google Analytics (play-services-analytics), which needs Google Play
 * services and Google's servers. The app only declares fields of this type and sends nothing.
 */
package com.google.android.gms.analytics;

public final class Tracker {

    private Tracker() {
    }
}
