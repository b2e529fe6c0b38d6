/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.metadata;

import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.detection.quad.QuadDetectionCallback;

/**
 * The detection callbacks given to a RecognizerRunnerView. With no camera there are no
 * detections, so they are only kept.
 */
public class MetadataCallbacks {
    private QuadDetectionCallback mQuadDetectionCallback;
    private PointsDetectionCallback mPointsDetectionCallback;
    private FailedDetectionCallback mFailedDetectionCallback;

    /**
     * Sets the callback for a detected barcode outline.
     */
    public void setQuadDetectionCallback(QuadDetectionCallback callback) {
        mQuadDetectionCallback = callback;
    }

    /**
     * Sets the callback for detected points.
     */
    public void setPointsDetectionCallback(PointsDetectionCallback callback) {
        mPointsDetectionCallback = callback;
    }

    /**
     * Sets the callback for a failed detection.
     */
    public void setFailedDetectionCallback(FailedDetectionCallback callback) {
        mFailedDetectionCallback = callback;
    }
}
