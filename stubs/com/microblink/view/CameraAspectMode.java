/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view;

/**
 * How the camera preview fits the view.
 */
public enum CameraAspectMode {
    ASPECT_FILL
}
