// Stand-in for the picker screen of AKPlacePicker (com.app.akplacepicker), which is not served.
// Instead of a map it shows the point's latitude and longitude in two fields; "Select" returns
// RESULT_OK with an AddressData under "ADDRESS_INTENT", its addresses from the framework Geocoder.
package com.app.akplacepicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.akplacepicker.models.AddressData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlacePickerActivity extends Activity {
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    // View ids, so that a run can find the fields and the button.
    public static final int ID_LATITUDE = 1, ID_LONGITUDE = 2, ID_SELECT = 3;

    private EditText ed_latitude, ed_longitude;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ed_latitude = new EditText(this);
        ed_latitude.setId(ID_LATITUDE);
        ed_latitude.setHint("Latitude");
        ed_latitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        ed_latitude.setText(String.valueOf(getIntent().getDoubleExtra(EXTRA_LATITUDE, 0)));
        layout.addView(ed_latitude);

        ed_longitude = new EditText(this);
        ed_longitude.setId(ID_LONGITUDE);
        ed_longitude.setHint("Longitude");
        ed_longitude.setInputType(ed_latitude.getInputType());
        ed_longitude.setText(String.valueOf(getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0)));
        layout.addView(ed_longitude);

        Button btn_select = new Button(this);
        btn_select.setId(ID_SELECT);
        btn_select.setText("Select");
        btn_select.setOnClickListener(v -> select());
        layout.addView(btn_select);

        setContentView(layout);
    }

    // Not in the library: so that a run can give the Geocoder addresses (Robolectric's ShadowGeocoder).
    public Geocoder getGeocoder() {
        return geocoder;
    }

    private void select() {
        double latitude = 0, longitude = 0;
        List<Address> addresses = new ArrayList<>();
        try {
            latitude = Double.parseDouble(ed_latitude.getText().toString());
            longitude = Double.parseDouble(ed_longitude.getText().toString());
            List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
            if (found != null) {
                addresses = found;
            }
        } catch (IllegalArgumentException e) {
            // Not a number, or outside -90..90 / -180..180.
            Toast.makeText(this, "Please enter a valid latitude and longitude.", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        String placeName = addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null
                ? addresses.get(0).getAddressLine(0) : latitude + ", " + longitude;
        Intent result = new Intent();
        result.putExtra("ADDRESS_INTENT", new AddressData(latitude, longitude, addresses, placeName));
        setResult(RESULT_OK, result);
        finish();
    }
}
