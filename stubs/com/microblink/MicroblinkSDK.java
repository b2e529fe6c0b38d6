/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The SDK's entry point. No licence is asked for or checked.
 */
public final class MicroblinkSDK {
    private static Context sApplicationContext;

    private MicroblinkSDK() {
    }

    /**
     * Returns the application context. The app sets no licence (which is what hands the real SDK
     * its context), and asks for it before any scanner view exists, so it is the running
     * application's.
     */
    public static synchronized Context getApplicationContext() {
        if (sApplicationContext == null) {
            sApplicationContext = ActivityThread.currentApplication();
        }
        return sApplicationContext;
    }
}
