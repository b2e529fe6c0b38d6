/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.metadata.detection.quad;

/**
 * A barcode outline detected in a camera frame, to be drawn by a QuadViewManager.
 */
public class DisplayableQuadDetection {
}
