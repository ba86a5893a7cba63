/*
 * Lets the user pick a search point and radius, then finds masjids near that point. Fused location
 * updates, started in onCreate and removed in onDestroy, keep currentLocation current. Each fix
 * asks GeoCodingService for a street address, which comes back by a "RECEIVE_STREET_ADDRESS"
 * broadcast into str_address. The place picker can also supply the point and address through
 * onActivityResult. The registered-masjid button sends the chosen point and spinner radius to
 * RestClient.getSubscribeMasjids and on success opens MapScreen with the Gson-serialized results.
 * The nearby button opens NearByMosque with the radius only.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.akplacepicker.models.AddressData;
import com.app.akplacepicker.utilities.PlacePicker;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.Gson;
import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.network.GeoCodingService;
import com.zenlenix.prayertimes.network.OnResultListener;
import com.zenlenix.prayertimes.network.RestClient;
import com.zenlenix.prayertimes.utility.DialogUtils;
import com.zenlenix.prayertimes.utility.PreferencesShared;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMasjidOnMap extends Activity implements View.OnClickListener {
    /**
     * currentLocation is changed in place on each fix, while selectedLocation is the point used
     * for the masjid search.
     */
    private Location currentLocation, selectedLocation;
    private static final int PLACE_PICKER_REQUEST = 1001;
    
    private TextView txt_or;
    private EditText ed_location;
    /**
     * str_address holds the latest address from the geocoding broadcast or the place picker; it
     * stays empty until one arrives.
     */
    private String str_mLang, str_masjid_name="", str_address="";
    private Button btn_select_location,btn_location,btn_registered_masjid,btn_google_masjid;
    private Typeface font, font_bold;
    private RestClient restClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Both intervals are in milliseconds: updates are requested every 10 s but may arrive as often
     * as every 2 s.
     */
    private long UPDATE_INTERVAL = 10 * 1000;  /* 10 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */

    private Spinner range_spinner;
    private List<String> types;
    /**
     * Runs parallel to types, so the spinner position maps to metres at the same index; for
     * example "5 KM" at index 1 gives 5000.
     */
    private List<Integer> range;
    /**
     * Starts at 3000 to match the first spinner entry before any selection callback fires.
     */
    private int int_range = 3000;

    private GeoAddressReceiver receiver;
    private PreferencesShared masjid_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_settings);
        // Safe to start before currentLocation is assigned below, because the callback is posted
        // to this thread's looper and can't run until onCreate returns.
        startLocationUpdates();
        receiver = new GeoAddressReceiver();
        // The receiver stays registered for the life of the activity and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("RECEIVE_STREET_ADDRESS");
        registerReceiver(receiver, filter);


        // The current location starts at 0,0 until a fix arrives; selectedLocation stays null until
        // a point is chosen.
        currentLocation = new Location("");
        restClient = new RestClient(this);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_or = (TextView) findViewById(R.id.txt_or);
        ed_location = (EditText) findViewById(R.id.ed_address);
        btn_select_location = (Button) findViewById(R.id.btn_custom_location);
        btn_select_location.setOnClickListener(this);
        btn_location = (Button) findViewById(R.id.btn_current_location);
        btn_location.setOnClickListener(this);
        btn_registered_masjid = (Button) findViewById(R.id.btn_registered_masjid);
        btn_registered_masjid.setOnClickListener(this);
        btn_google_masjid = (Button) findViewById(R.id.btn_google_masjid);
        btn_google_masjid.setOnClickListener(this);

        types = new ArrayList<>();
        range = new ArrayList<>();

        types.add("3 KM");
        types.add("5 KM");
        types.add("10 KM");
        range.add(3000);
        range.add(5000);
        range.add(10000);

        range_spinner = (Spinner) findViewById(R.id.sp_type);
        range_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Turns the spinner position into metres; onNothingSelected falls back to the 3 km
                // entry.
                int_range = range.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                int_range = range.get(0);
            }
        });
        ArrayAdapter a = new ArrayAdapter(this, R.layout.spinner_item, types);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        range_spinner.setAdapter(a);

        txt_or.setTypeface(font);
        ed_location.setTypeface(font);
        btn_select_location.setTypeface(font);
        btn_location.setTypeface(font);
        btn_registered_masjid.setTypeface(font);
        btn_google_masjid.setTypeface(font);

        masjid_settings = new PreferencesShared(this);
        str_masjid_name = masjid_settings.getString("masjid_name");
        str_mLang = masjid_settings.getString("ml");
        // The boolean result is not used here; the call only shows the GPS prompt when the GPS
        // provider is off.
        statusCheck();

    }
    
    /**
     * The location-permission lint warning is suppressed, so this method relies on permission
     * having been granted before it runs.
     */
    @SuppressLint("MissingPermission")
	protected void startLocationUpdates() {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(locationSettingsRequest);

        // The callback is kept in mLocationCallback so onDestroy can remove the same instance.
        // Results arrive on the looper of the calling thread.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                onLocationChanged(locationResult.getLastLocation());
            }
        }, Looper.myLooper());
    }
    
    /**
     * Coordinates are copied into the existing object, so earlier snapshots made with new
     * Location(currentLocation) don't move. Each fix also starts another geocoding request, so
     * str_address follows the latest fix.
     */
    public void onLocationChanged(Location location) {
        currentLocation.setLatitude(location.getLatitude());
        currentLocation.setLongitude(location.getLongitude());
        getStreetAddress(currentLocation);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_google_masjid) {
            Intent i = new Intent(getApplicationContext(), NearByMosque.class);
            // CLEAR_TOP reuses an existing NearByMosque in the task stack instead of stacking a
            // second copy. Only the radius in metres is passed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("range", int_range);
            startActivity(i);
        } else if (view == btn_location) {
            // If no address has arrived yet, this press only requests geocoding and the user must
            // press again after the broadcast. Otherwise it fills the field and snapshots the
            // current fix as the search point.
            if (TextUtils.isEmpty(str_address)) {
                if (currentLocation != null) {
                    getStreetAddress(currentLocation);
                }
            } else {
                ed_location.setText(str_address);
                selectedLocation = new Location(currentLocation);
            }
        } else if (view == btn_select_location) {
            if (currentLocation != null) {
                // The picker opens centred on currentLocation, which is still 0,0 when no fix has
                // arrived yet.
                setMapIntent(PLACE_PICKER_REQUEST);
            }
        } else if (view == btn_registered_masjid) {
            // Needs non-empty address text and a chosen point. selectedLocation is set by the place
            // picker or from the current address; typed text alone leaves it null.
            if (TextUtils.isEmpty(ed_location.getText().toString()) || selectedLocation == null) {
                Toast.makeText(this, "Please select location first.", Toast.LENGTH_SHORT).show();
            } else {
                getRegisteredMasjid();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setMapIntent(int code) {
        Intent placePickerIntent = new PlacePicker.IntentBuilder()
                .setGoogleMapApiKey(getString(R.string.google_map_key))
                .setLatLong(currentLocation.getLatitude(), currentLocation.getLongitude())  // Initial Latitude and Longitude the Map will load into
                .setMapZoom(19.0f)  // Map Zoom Level
                .setAddressRequired(true) // Return Coordinates and Address
                .setMarkerImageImageColor(R.color.red)
                .setFabColor(R.color.black)
                .setBottomSheetColor(R.color.white)
                .setPrimaryTextColor(R.color.white)
                .setSecondaryTextColor(R.color.white)
                .build(this);
        startActivityForResult(placePickerIntent, code);


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result from the picker is handled, so cancelling keeps the previous point and
        // address.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    AddressData addressData = (AddressData) intent.getParcelableExtra("ADDRESS_INTENT");
                    addressData.getAddressList();
                    selectedLocation = new Location("");
                    selectedLocation.setLatitude(addressData.getLatitude());
                    selectedLocation.setLongitude(addressData.getLongitude());
                    if (addressData.getAddressList().size() > 0) {
                        // Prefers the first line of the first geocoded address, and falls back to
                        // the picker's place name when the address list is empty.
                        str_address = addressData.getAddressList().get(0).getAddressLine(0);
                    } else {
                        str_address = addressData.getPlaceName();
                    }
                    ed_location.setText(str_address);
                }
            }
        }
    }

    /**
     * Sends the Location as a parcelable extra; the address comes back later and asynchronously
     * through GeoAddressReceiver, not as a return value.
     */
    public void getStreetAddress(Location location){
        Intent serviceIntent = new Intent(this, GeoCodingService.class);
        serviceIntent.putExtra("LOCATION_COORDINATES", location);
        startService(serviceIntent);
    }

    private void getRegisteredMasjid() {
        DialogUtils.showDialog(this);
        // The radius sent is int_range in metres, for example 5000 when "5 KM" is selected.
        restClient.getSubscribeMasjids(selectedLocation.getLatitude(), selectedLocation.getLongitude(), int_range, new OnResultListener<Object>() {
            @Override
            public void onResult(Object data, boolean success, String result) {
                DialogUtils.hideDialog();
                if (success) {
                    // Gson turns the already-parsed result object back into a JSON string so it
                    // can travel as a String intent extra.
                    String masjid_list = new Gson().toJson(data);
                    Intent i = new Intent(getApplicationContext(),MapScreen.class);
                    i.putExtra("name", "Current Masjid");
                    i.putExtra("lat", selectedLocation.getLatitude());
                    i.putExtra("long", selectedLocation.getLongitude());
                    i.putExtra("masjid_list", masjid_list);
                    i.putExtra("range", int_range);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtils.hideDialog();
                    String response = "An error has occurred. Please try again.";
                    try {
                        // Uses the server's "detail" text when the error body is JSON and has a
                        // non-empty detail; a parse failure keeps the generic message.
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("detail") && !obj.getString("detail").isEmpty()) {
                            response = obj.getString("detail");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // German users always see the fixed German text, English users see the server
                    // detail when it exists, and any other code shows nothing.
                    if (str_mLang.equalsIgnoreCase("D")) {
                        Toast.makeText(getApplicationContext(), "Ein Fehler ist aufgetreten. Bitte versuche es erneut.",
                                Toast.LENGTH_LONG).show();
                    } else if (str_mLang.equalsIgnoreCase("E")) {
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null)
            unregisterReceiver(receiver);
        // Removes the exact callback registered in startLocationUpdates, so no fixes arrive after
        // the activity is destroyed.
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback);
    }

    public boolean statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

        boolean bol=true;
        // Only the GPS provider is checked; a device with network location but GPS off still gets
        // the prompt and a false result.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
            bol=false;
        }
        return bol;
    }
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this );
        // The dialog can't be dismissed by tapping outside it. "Yes" opens the system location
        // settings and "No" just closes the dialog.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?" )
                .setCancelable( false )
                .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog,  final int id ) {
                        startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                    }
                } )
                .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                    public void onClick( final DialogInterface dialog,  final int id ) {
                        dialog.cancel();
                    }
                } );
        final AlertDialog alert = builder.create();
        alert.show();
    }


    private class GeoAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service replies under the same key "LOCATION_COORDINATES" used for the outgoing
            // Location. getStringExtra gives null when the extra is absent, which
            // TextUtils.isEmpty in onClick treats as empty.
            str_address = intent.getStringExtra("LOCATION_COORDINATES");
        }
    }
}
