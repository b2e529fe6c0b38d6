/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.recognition;

import com.microblink.recognition.RecognitionSuccessType;

/**
 * Told on the main thread when a scan is done; the results are in the recognizers.
 */
public interface ScanResultListener {
    void onScanningDone(RecognitionSuccessType recognitionSuccessType);
}
