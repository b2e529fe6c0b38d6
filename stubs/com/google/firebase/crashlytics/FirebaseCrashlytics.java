/*
 * Plain stand-in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics), which needs Google
 * Play services and Google's servers. Keys and exceptions go to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /** Returns the one instance. */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs a key sent with the next report. */
    public void setCustomKey(String key, String value) {
        Log.d(TAG, "key " + key + "=" + value);
    }

    /** Logs a non-fatal exception. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }
}
