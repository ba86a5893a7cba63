// Stand-in for Google Play services' maps BitmapDescriptorFactory (see SupportMapFragment).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_MAGENTA = 300.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
