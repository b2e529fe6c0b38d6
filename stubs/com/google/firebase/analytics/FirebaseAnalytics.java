/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs Google Play
 * services and Google's servers. Only the members the app calls; every event goes to the log.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** Returns the one instance for the app. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs the screen being shown. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.d(TAG, "screen: " + screenName);
    }

    /** Logs an event with its parameters. */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event: " + name + " " + params);
    }

    /** Logs a user property. */
    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property: " + name + "=" + value);
    }
}
