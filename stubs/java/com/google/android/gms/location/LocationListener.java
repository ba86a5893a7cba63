// Stand-in for Google Play services' location LocationListener (see FusedLocationProviderApi).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
