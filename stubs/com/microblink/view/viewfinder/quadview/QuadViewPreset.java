/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.viewfinder.quadview;

/**
 * The look of the barcode outline.
 */
public enum QuadViewPreset {
    DEFAULT_CORNERS_FROM_BARCODE_SCAN_ACTIVITY
}
