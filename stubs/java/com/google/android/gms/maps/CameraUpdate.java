// Stand-in for Google Play services' maps CameraUpdate (see SupportMapFragment): a new target
// and/or zoom (NaN when unchanged).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
