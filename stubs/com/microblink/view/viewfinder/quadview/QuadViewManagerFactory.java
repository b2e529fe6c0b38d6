/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.viewfinder.quadview;

import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Makes QuadViewManagers.
 */
public final class QuadViewManagerFactory {

    private QuadViewManagerFactory() {
    }

    /**
     * Returns a manager of the barcode outline over the given view, in the preset's look.
     */
    public static QuadViewManager createQuadViewFromPreset(RecognizerRunnerView view, QuadViewPreset preset) {
        return new QuadViewManager(preset);
    }
}
