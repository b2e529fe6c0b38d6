/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.metadata.detection.quad;

/**
 * Told when a barcode outline is detected.
 */
public interface QuadDetectionCallback {
    void onQuadDetection(DisplayableQuadDetection quad);
}
