/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.viewfinder.points;

import android.content.Context;
import android.view.View;

import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;

/**
 * A view over the scanner that shows detected points. It keeps them; there are none to draw
 * without a camera.
 */
public class PointSetView extends View {
    private DisplayablePointsDetection mPoints;
    private final Orientation mOrientation;

    /**
     * Makes the view with its first points (may be null) for the host screen's orientation.
     */
    public PointSetView(Context context, DisplayablePointsDetection points, Orientation orientation) {
        super(context);
        mPoints = points;
        mOrientation = orientation;
    }

    /**
     * Sets the points shown; null shows none.
     */
    public void setDisplayablePointsDetection(DisplayablePointsDetection points) {
        mPoints = points;
        invalidate();
    }
}
