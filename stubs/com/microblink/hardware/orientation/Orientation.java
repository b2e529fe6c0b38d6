/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.hardware.orientation;

/**
 * The host screen's orientation.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
