/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.hardware;

/**
 * Told whether a camera operation (the torch) succeeded.
 */
public interface SuccessCallback {
    void onOperationDone(boolean success);
}
