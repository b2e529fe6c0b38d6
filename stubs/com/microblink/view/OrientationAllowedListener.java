/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view;

import com.microblink.hardware.orientation.Orientation;

/**
 * Asked whether the view may rotate to an orientation.
 */
public interface OrientationAllowedListener {
    boolean isOrientationAllowed(Orientation orientation);
}
