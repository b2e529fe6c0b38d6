/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view;

import android.graphics.Rect;

/**
 * Told of camera events. The stand-in's RecognizerRunnerView reports the preview starting on
 * resume() and stopping on pause().
 */
public interface CameraEventsListener {
    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onAutofocusStarted(Rect[] areas);

    void onAutofocusStopped(Rect[] areas);

    void onCameraPermissionDenied();

    void onError(Throwable exc);

    void onAutofocusFailed();
}
