/*
 * Plain stand-in for GoogleMap of Google Maps (play-services-maps), which needs Google Play services and
 * Google's servers. Keeps its markers, camera and listeners; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final String TAG = "GoogleMap";
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    /** Called when the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Called when a marker is clicked; true consumes the click. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called when a marker's info window is clicked. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    GoogleMap() {
    }

    /** Sets the map type, one of the MAP_TYPE_ constants. */
    public void setMapType(int type) {
        Log.d(TAG, "map type " + type);
    }

    /** Turns the my-location layer on or off. */
    public void setMyLocationEnabled(boolean enabled) {
        Log.d(TAG, "my location " + enabled);
    }

    /** Moves the camera and tells the camera change listener. */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** Returns a projection for the current camera. */
    public Projection getProjection() {
        return new Projection(camera);
    }

    /** Adds a marker to the map and returns it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker from the map. */
    public void clear() {
        markers.clear();
    }

    /** Sets the listener told of camera moves. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Sets the listener told of marker clicks. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Sets the listener told of info window clicks. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * For tests, as no view is drawn to tap: clicks a visible marker on this map. Unless the
     * listener consumes the click, the marker's info window opens.
     */
    public void clickMarker(Marker marker) {
        if (markers.contains(marker) && marker.isVisible()
                && (markerClickListener == null || !markerClickListener.onMarkerClick(marker))) {
            marker.showInfoWindow();
        }
    }

    /** For tests: clicks the info window of a marker on this map, if that window is open. */
    public void clickInfoWindow(Marker marker) {
        if (markers.contains(marker) && marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
