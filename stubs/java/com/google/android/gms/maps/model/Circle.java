// Stand-in for Google Play services' maps Circle (see SupportMapFragment): a circle added to a
// GoogleMap.
package com.google.android.gms.maps.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }
}
