/*
 * onStartCommand gives each request its own thread and returns at once, since Geocoder blocks
 * while looking up the address. Each thread broadcasts its result and then calls stopSelf with its
 * own startId. The service therefore stops only when the most recent request has finished, and a
 * later request keeps it alive.
 */
package com.zenlenix.prayertimes.network;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Turns the Location in the extra
 * "LOCATION_COORDINATES" into one address line with Geocoder (on a worker thread) and broadcasts
 * it as the String extra "LOCATION_COORDINATES" of a "RECEIVE_STREET_ADDRESS" intent, which
 * SearchMasjidOnMap's receiver reads. Without an address it sends "latitude,longitude".
 */
public class GeoCodingService extends Service {

    private static final String LOG_TAG = "GeoCodingService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null or lack the extra; the service then stops at once and sends no
        // broadcast.
        final Location location = intent == null ? null : (Location) intent.getParcelableExtra("LOCATION_COORDINATES");
        if (location == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Coordinate text such as "48.1,11.5" is the fallback when no address is found or
                // the lookup throws.
                String address_line = location.getLatitude() + "," + location.getLongitude();
                try {
                    Geocoder geocoder = new Geocoder(GeoCodingService.this, Locale.getDefault());
                    // Asks for at most one result; the call can throw (e.g. without a network),
                    // which the catch below turns into the coordinate fallback.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                        address_line = addresses.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "---------------------" + e);
                }
                Intent result = new Intent("RECEIVE_STREET_ADDRESS");
                result.putExtra("LOCATION_COORDINATES", address_line);
                sendBroadcast(result);
                // Stops with this request's startId, so a newer request still in progress keeps
                // the service running.
                stopSelf(startId);
            }
        }).start();
        // The system will not restart the service after killing it; a lost request is not
        // redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
