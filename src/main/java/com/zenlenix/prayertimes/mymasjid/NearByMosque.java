/*
 * onCreate reads the search range and language, then asks for the map. When the map is ready,
 * onMapReady gets the last known location and starts GetNearByMosques. That task queries Google
 * Places in the background and keeps the "results" array and the "status". On the main thread it
 * then adds a marker for each place plus one for the device, and centres the camera. mMap is set
 * in onMapReady before the task can start, so onPostExecute always has a map to draw on.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the mosques that Google Places knows within the extra "range" (metres) around the
 * device's last location, each as a marker with its name.
 */
public class NearByMosque extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * 3000 metres unless the starting intent gives another "range".
     */
    private int int_range = 3000;
    private String str_mLang;
    private ProgressDialog prgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_screen);

        // A missing "range" extra falls back to 3000 again.
        int_range = getIntent().getIntExtra("range", 3000);
        str_mLang = new PreferencesShared(this).getString("ml");

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called once the map is usable; the location lookup waits until then, so
        // markers always have a map.
        mapFragment.getMapAsync(this);
    }

    /**
     * SearchOptionActivity has asked for the location permission before this screen is reached.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The last cached location is read without requesting a new fix; it can be null when none
        // exists, which leads to the retry message.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            new GetNearByMosques(location).execute();
                        } else {
                            ShowToast("Your location is not known yet. Please try again.",
                                    "Ihr Standort ist noch unbekannt. Bitte versuche es erneut.");
                        }
                    }
                });
    }

    private void ShowToast(String english, String german) {
        if (str_mLang.equalsIgnoreCase("D")) {
            Toast.makeText(getApplicationContext(), german, Toast.LENGTH_LONG).show();
        } else if (str_mLang.equalsIgnoreCase("E")) {
            Toast.makeText(getApplicationContext(), english, Toast.LENGTH_LONG).show();
        }
    }

    private class GetNearByMosques extends AsyncTask<String, Void, String> {
        private Location location;
        /**
         * Starts empty, so the marker loop runs zero times when the answer has no "results" or
         * cannot be parsed.
         */
        private JSONArray results = new JSONArray();

        GetNearByMosques(Location location) {
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // For location 48.1, 11.5 and range 3000 this gives
            // ...nearbysearch/json?location=48.1,11.5&radius=3000&type=mosque&key=... with the key
            // from resources.
            String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                    + location.getLatitude() + "," + location.getLongitude()
                    + "&radius=" + int_range + "&type=mosque&key=" + getString(R.string.google_map_key);
            String result = Utility.GetPrayerInfo(url);
            Log.d("NearByMosque", "Result----------------------: " + result);
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("results")) {
                    results = obj.getJSONArray("results");
                }
                // The Places status string decides the message; a missing "status" throws and ends
                // as "UNKNOWN_ERROR".
                return obj.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-JSON or empty answer also lands here, with results still empty.
                return "UNKNOWN_ERROR";
            }
        }

        @Override
        protected void onPostExecute(String status) {
            prgDialog.dismiss();
            // "ZERO_RESULTS" is an ordinary outcome, so no toast. Any other non-OK status shows
            // its code, but the device marker is still drawn.
            if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                ShowToast("Google Places search failed: " + status,
                        "Die Suche bei Google Places ist fehlgeschlagen: " + status);
            }
            for (int i = 0; i < results.length(); i++) {
                try {
                    // Each place is parsed separately, so a place without geometry is skipped and
                    // the rest are still shown.
                    JSONObject place = results.getJSONObject(i);
                    JSONObject latLng = place.getJSONObject("geometry").getJSONObject("location");
                    // optString gives "" when "vicinity" is missing, so the snippet never fails.
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latLng.getDouble("lat"), latLng.getDouble("lng")))
                            .title(place.getString("name"))
                            .snippet(place.optString("vicinity"))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The device's place, marked as MapScreen marks it.
            LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.addMarker(new MarkerOptions()
                    .position(current)
                    .title(str_mLang.equalsIgnoreCase("D") ? "Aktuelle Position" : "Current Position")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
            // The camera centres on the device first, then zooms to 13, whatever the search
            // returned.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(current));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
        }
    }
}
