/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.viewfinder.quadview;

import android.content.res.Configuration;

import com.microblink.metadata.detection.quad.DisplayableQuadDetection;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Moves the barcode outline over the scanner. It keeps the outline's position: a detection, or
 * null for the default one.
 */
public class QuadViewManager {
    private final QuadViewPreset mPreset;
    private DisplayableQuadDetection mQuad;

    QuadViewManager(QuadViewPreset preset) {
        mPreset = preset;
    }

    /**
     * Moves the outline to a detection.
     */
    public void animateQuadToDetectionPosition(DisplayableQuadDetection quad) {
        mQuad = quad;
    }

    /**
     * Moves the outline back to its default position.
     */
    public void animateQuadToDefaultPosition() {
        mQuad = null;
    }

    /**
     * Nothing to do: the stand-in draws no outline to lay out again.
     */
    public void configurationChanged(RecognizerRunnerView view, Configuration newConfig) {
    }
}
