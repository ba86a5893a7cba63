// Stand-in for Google Play services' maps BitmapDescriptor (see SupportMapFragment): a default
// marker's hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * Not in the real API, which keeps a descriptor opaque; a run reads the hue here.
     */
    public float getHue() {
        return hue;
    }
}
