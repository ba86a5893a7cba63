/*
 * Shows a map with a marker for a place passed in the Intent, red markers for a list of registered
 * masjids passed as JSON, and, after one location fix, a marker and a range circle around the
 * device. onCreate reads the extras, asks for fine-location permission on Android M and later, and
 * requests the map asynchronously. onMapReady configures the map, adds the markers and only then
 * builds the location client. onConnected subscribes to updates if permission is held. The first
 * onLocationChanged draws the marker and circle, then unsubscribes. onRequestPermissionsResult
 * covers a grant that arrives after those steps have run.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.modal.RegisteredMasjid;

import java.util.ArrayList;
import java.util.List;

public class MapScreen extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private GoogleMap mMap;
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleApiClient mGoogleApiClient;
    private UiSettings mUiSettings;
    private String str_name;
    private double lat, lon;
    private Location mLastLocation;
    private Marker mCurrLocationMarker;
    private LocationRequest mLocationRequest;
    /**
     * Circle radius in metres; the 3000 default is replaced by the "range" extra, and getInt gives
     * 0 when that key is absent.
     */
    private int int_range = 3000;
    private List<RegisteredMasjid> masjidList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_screen);

        // Starts empty so onMapReady's size check works when no list extra is passed.
        masjidList = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        // With no extras the map fragment is never asked for a map, so the screen stays blank.
        if (bundle != null) {

            str_name = bundle.getString("name");
            // getDouble returns 0.0 for a missing key, which puts the main marker at 0,0.
            lat = bundle.getDouble("lat");
            lon = bundle.getDouble("long");
            int_range = bundle.getInt("range");
            getMasjidList(bundle);

            // Runtime permission prompts exist only from Android M; on older versions the manifest
            // grant applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkLocationPermission();
            }

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady is called later on the main thread once the map is usable.
            mapFragment.getMapAsync(this);

        }
    }

    private void getMasjidList(Bundle bundle) {
        String result = bundle.getString("masjid_list");
        if (!TextUtils.isEmpty(result)) {
            // The TypeToken keeps the generic element type, so Gson builds RegisteredMasjid
            // objects rather than plain maps.
            masjidList = new Gson().fromJson(result,
                    new TypeToken<List<RegisteredMasjid>>() {
                    }.getType());

            for (RegisteredMasjid regMasjid : masjidList) {
                Log.i("Masjid Data", regMasjid.label + "-" + regMasjid.name);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mUiSettings = mMap.getUiSettings();

        // The client is built only after mMap exists, so onLocationChanged can always draw on the
        // map.
        buildGoogleApiClient();

        // the location layer needs the permission, otherwise it throws
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        // Caps zoom at 13, so the later zoomTo(15) in onLocationChanged also stops at 13.
        mMap.setMaxZoomPreference(13.0f);
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);

        LatLng latLng = new LatLng(lat, lon);

        // create marker
        MarkerOptions marker = new MarkerOptions().position(latLng).title(str_name);

        // adding marker
        mMap.addMarker(marker);

        // Each registered masjid gets a red default marker titled with its name, while the
        // passed-in place keeps the default marker style.
        if (masjidList.size() > 0) {
            for (int i = 0; i < masjidList.size(); i++) {
                RegisteredMasjid obj = masjidList.get(i);
                LatLng masjidLatLong = new LatLng(obj.getLatitude(), obj.getLongitude());
                MarkerOptions options = new MarkerOptions();
                // setting position
                options.position(masjidLatLong);
                // setting title
                options.title(obj.getName());

                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                mMap.addMarker(options);


            }
        }

    }

    /**
     * connect is asynchronous; onConnected or onConnectionFailed is called later.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        // A 5 s interval with a 3 s fastest rate only matters until the first fix, because
        // onLocationChanged unsubscribes.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Without permission nothing is requested here; onRequestPermissionsResult requests
        // updates later using the mLocationRequest set just above.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            //Location Permission already granted
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            // Unsubscribes in case no fix arrived before the screen closed.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Removing the previous marker keeps only one "Current Position" marker on the map.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        //Place current location marker
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        mCurrLocationMarker = mMap.addMarker(markerOptions);

        //add circle
        CircleOptions option = new CircleOptions()
                .center(latLng)
                .fillColor(0x66aaafff)
                .strokeColor(Color.WHITE)
                .strokeWidth(3)
                .radius(int_range);

        mMap.addCircle(option);
        //move map camera
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        //stop location updates
        if (mGoogleApiClient != null) {
            // One-shot behaviour: after the first fix the activity stops listening.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    /**
     * Returns true if permission is already held; otherwise it sends the same request in both
     * branches and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            //second time denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                //first time
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                //allowed
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // With no client yet, building one leads to onConnected, which now finds
                        // the permission. If onConnected already ran without permission,
                        // mLocationRequest is set and updates are requested directly.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        } else if (mLocationRequest != null) {
                            // already connected without the permission: ask for the updates now
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        }
                        if (mMap != null) {
                            // The my-location layer needs the permission, so it is switched on
                            // here when the map was ready before the grant.
                            mMap.setMyLocationEnabled(true);
                        }
                    }

                } else {

                    // permission denied
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;

            }
        }
    }
}
