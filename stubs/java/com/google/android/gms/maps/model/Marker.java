// Stand-in for Google Play services' maps Marker (see SupportMapFragment): a marker added to a
// GoogleMap; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    // Not in the real API: the hue it was given, for a run to check.
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }
}
