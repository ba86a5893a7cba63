// Stand-in for Google Play services' GoogleMap (see SupportMapFragment). It draws nothing; it
// keeps the markers, circles, camera, map type, zoom limit and UI settings it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private float maxZoomPreference = 21.0f;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        // Zoom is capped only from above. Unlike the real map, there is no minimum zoom.
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : Math.min(update.zoom, maxZoomPreference);
        cameraPosition = new CameraPosition(target, zoom);
    }

    // Without a drawn map there is nothing to animate: the camera moves at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * There is no permission check; the real map throws SecurityException without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    public float getMaxZoomPreference() {
        return maxZoomPreference;
    }

    // Not in the real API: what a run checks. Removed markers are no longer listed.
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }
}
