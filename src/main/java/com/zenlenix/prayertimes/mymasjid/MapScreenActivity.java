/*
 * Shows a map with one marker titled with the "name" extra at the "lat"/"long" extras, moves the
 * camera there and draws a 5000 m blue-outlined circle around it.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenlenix.prayertimes.R;

public class MapScreenActivity extends FragmentActivity implements OnMapReadyCallback {

	private GoogleMap mMap;
	private String str_name;
	private int int_lat, int_lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_screen);

		// getting intent data
		Bundle bundle = getIntent().getExtras();
		// Without extras no map is requested and nothing is drawn.
		if (bundle != null) {

			str_name = bundle.getString("name");
			// Read as ints, so coordinates are whole degrees; a missing key gives 0.
			int_lat = bundle.getInt("lat");
			int_lon = bundle.getInt("long");
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		mMap = googleMap;

		LatLng latLong = new LatLng(int_lat, int_lon);
		// Only the style is set here; centre and radius are chained on when the circle is added
		// below.
		CircleOptions circleOptions = new CircleOptions()
		.strokeWidth(2)
		.strokeColor(Color.BLUE)
		.fillColor(Color.parseColor("#500084d3"));

		// create marker
		MarkerOptions marker = new MarkerOptions().position(latLong).title(str_name);

		// adding marker
		mMap.addMarker(marker);
		// move camera to the marker
		mMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
		mMap.addCircle(circleOptions
				.center(latLong)
				.radius(5000));


	}

}
