/*
 * Shows the terms of service in German or English. onCreate loads the fonts, finds the header and
 * three body views, and opens the private "masjid" preferences. On each resume, Lang reads the
 * "ml" code and fills the views from string resources.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

public class TermsConditons extends Activity {


    private TextView txt_header, txt_main, txt_body_one, txt_body_two;
    private Typeface font, font_bold;
    private String str_mLang;
    private SharedPreferences masjid_settings;
    /**
     * Name of the private preferences file that the "ml" language code is read from.
     */
    private String MY_PREFS_NAME = "masjid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_terms);
        try {

            font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
            font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

            txt_header = findViewById(R.id.term_title);
            txt_header.setTypeface(font_bold);
            txt_main = findViewById(R.id.txt_main);
            txt_body_one = findViewById(R.id.txt_body_one);
            txt_body_two = findViewById(R.id.txt_body_two);

            txt_main.setTypeface(font);
            txt_body_one.setTypeface(font);
            txt_body_two.setTypeface(font);

            masjid_settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);


        } catch (Exception e) {
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Lang runs after onCreate has found the views, and again on every return to this screen.
        Lang();
    }

    private void Lang() {

        // The default is null when "ml" was never stored. For D or E the texts are set; any other
        // code leaves the layout's own text.
        str_mLang = masjid_settings.getString("ml", null);
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_header.setText("Nutzungsbedingungen");
            txt_main.setText(getResources().getString(R.string.term_heading_g));
            txt_body_one.setText(getResources().getString(R.string.term_body_one_g));
            txt_body_two.setText(getResources().getString(R.string.term_body_two_g));
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_header.setText("Terms of Service");
            txt_main.setText(getResources().getString(R.string.term_heading_e));
            txt_body_one.setText(getResources().getString(R.string.term_body_one_e));
            txt_body_two.setText(getResources().getString(R.string.term_body_two_e));
        }

    }

}
