/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.metadata.detection.points;

/**
 * Points detected in a camera frame, to be drawn by a PointSetView.
 */
public class DisplayablePointsDetection {
}
