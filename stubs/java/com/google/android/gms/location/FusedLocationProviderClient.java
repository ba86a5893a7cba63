// Stand-in for Google Play services' FusedLocationProviderClient (see LocationServices): the last
// known location and location updates come from the framework's LocationManager, GPS and network
// providers. Without a location permission nothing arrives (a phone's LocationManager refuses;
// Robolectric's does not check, so the stand-in does).
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    // Updates are keyed by their callback in the one location service, whichever client asked.
    private static final Map<LocationCallback, android.location.LocationListener> callbacks = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        if (!permitted(context)) {
            return new Task<>(false, null);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS's last fix is taken before the network's, even if it is older, where the real client
        // picks its own best recent location.
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new Task<>(true, location);
                }
            }
        }
        return new Task<>(true, null);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        android.location.LocationListener framework =
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        callbacks.put(callback, framework);
        requestUpdates(context, request, framework, looper);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener framework = callbacks.remove(callback);
        if (framework != null) {
            removeUpdates(context, framework);
        }
        return new Task<>(true, null);
    }

    static void requestUpdates(Context context, LocationRequest request, android.location.LocationListener listener, Looper looper) {
        if (!permitted(context)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                // Only the interval is passed on; priority and fastest interval are ignored, and
                // each present provider sends its own fixes, so one callback may get GPS and
                // network locations in turn rather than one fused stream.
                manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
            }
        }
    }

    private static boolean permitted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    static void removeUpdates(Context context, android.location.LocationListener listener) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
    }
}
