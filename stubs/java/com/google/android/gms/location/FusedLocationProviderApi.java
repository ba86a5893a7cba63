// Stand-in for Google Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi),
// used through a GoogleApiClient: updates come from the framework's LocationManager on the main
// looper, as FusedLocationProviderClient's do.
package com.google.android.gms.location;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener framework = listener::onLocationChanged;
        // Asking again with the same listener leaves the earlier updates running as well; the real
        // API replaces them.
        listeners.put(listener, framework);
        FusedLocationProviderClient.requestUpdates(client.getContext(), request, framework, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener framework = listeners.remove(listener);
        if (framework != null) {
            FusedLocationProviderClient.removeUpdates(client.getContext(), framework);
        }
    }
}
