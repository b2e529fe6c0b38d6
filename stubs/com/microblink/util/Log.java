/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.util;

/**
 * The SDK's log, written to Android's log.
 */
public final class Log {

    private Log() {
    }

    /**
     * Logs an error; the tag is the caller's class name and msg a format for args.
     */
    public static void e(Object tag, Throwable t, String msg, Object... args) {
        android.util.Log.e(tag.getClass().getName(), String.format(msg, args), t);
    }
}
