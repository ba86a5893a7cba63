/*
 * The users' starting screen, with three buttons. My Masjid and Private Prayer Places open their
 * screens directly. The map button first checks ACCESS_FINE_LOCATION. When the permission is
 * missing it asks for it, and the answer comes back in onRequestPermissionsResult, which opens the
 * map only on a grant. Lang runs on every resume and sets str_mLang, which both the button texts
 * and the denial message depend on.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;

/**
 * The users' entry: My Masjid, the masjid search on the map and the private prayer places. The
 * map search needs the location permission, since SearchMasjidOnMap asks for updates at once.
 */
public class SearchOptionActivity extends Activity implements View.OnClickListener {
    /**
     * Passed with the permission request and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private Typeface font, font_bold;
    private TextView txt_screenName;
    private Button btn_my_masjid, btn_map_search, btn_pp_search;
    private PreferencesShared masjid_settings;
    private String str_mLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_option);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_screenName = (TextView) findViewById(R.id.screen_title);
        btn_my_masjid = (Button) findViewById(R.id.btn_my_masjid);
        btn_map_search = (Button) findViewById(R.id.btn_map_search);
        btn_pp_search = (Button) findViewById(R.id.btn_pp_search);
        btn_my_masjid.setOnClickListener(this);
        btn_map_search.setOnClickListener(this);
        btn_pp_search.setOnClickListener(this);

        txt_screenName.setTypeface(font_bold);
        btn_my_masjid.setTypeface(font);
        btn_map_search.setTypeface(font);
        btn_pp_search.setTypeface(font);

        // Created before the first onResume, so Lang can read "ml" from it.
        masjid_settings = new PreferencesShared(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity with the views found in onCreate.
        if (v == btn_my_masjid) {
            StartScreen(MyHomeScreen.class);
        } else if (v == btn_pp_search) {
            StartScreen(PPPlaceSearchActivity.class);
        } else if (v == btn_map_search) {
            // Checked on every tap, so revoking the permission in the settings leads back to the
            // request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                StartScreen(SearchMasjidOnMap.class);
            }
        }
    }

    private void StartScreen(Class<?> screen) {
        Intent intent = new Intent(getApplicationContext(), screen);
        // If the target activity is already in the task, the activities above it are closed and
        // that instance comes forward instead of a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // An empty grantResults means the request was cancelled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the map opens at once, without a second tap.
                StartScreen(SearchMasjidOnMap.class);
            } else if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(),
                        "Ohne Standortfreigabe kann die Karte nicht suchen.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(),
                        "The map search needs the location permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the texts every time the screen returns, so a language changed elsewhere shows
        // here.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Zeige meine Moschee");
            btn_my_masjid.setText("Meine Moschee");
            btn_map_search.setText("Moschee auf der Karte suchen");
            btn_pp_search.setText("Private Gebetsorte");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Show My Masjid");
            btn_my_masjid.setText("My Masjid");
            btn_map_search.setText("Search Masjid on Map");
            btn_pp_search.setText("Private Prayer Places");
        }
    }
}
