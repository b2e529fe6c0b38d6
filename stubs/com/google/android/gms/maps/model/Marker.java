/*
 * Plain stand-in for Marker of Google Maps (play-services-maps), which needs Google Play services and
 * Google's servers. Keeps its position, visibility and info window state.
 */
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {
    private static final String TAG = "Marker";
    private final MarkerOptions options;
    private boolean visible = true;
    private boolean infoWindowShown;

    /** Creates a marker from its options; GoogleMap.addMarker calls this. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /** Returns where the marker stands. */
    public LatLng getPosition() {
        return options.position;
    }

    /** Shows or hides the marker; hiding it closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        infoWindowShown = infoWindowShown && visible;
    }

    /** Returns true when the marker is shown. */
    public boolean isVisible() {
        return visible;
    }

    /** Opens the marker's info window with its title and snippet. */
    public void showInfoWindow() {
        infoWindowShown = visible;
        Log.d(TAG, "info window: " + options.title + " / " + options.snippet);
    }

    /** Returns true while the info window is open. */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
