/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.fragment;

import com.microblink.fragment.overlay.ScanningOverlay;

/**
 * Holds the binder interface the app implements; the app shows no scanner fragment.
 */
public class RecognizerRunnerFragment {

    /**
     * Supplies the overlay drawn over a scanner fragment.
     */
    public interface ScanningOverlayBinder {
        ScanningOverlay getScanningOverlay();
    }
}
