/*
 * Settings menu with three rows that open the language, calculation-method and juristic-method
 * screens. onCreate loads the fonts and routes the clicks of all three rows to this activity's
 * onClick, which tells the rows apart by view identity. onResume reads the "ml" code again each
 * time, so a change made on the language screen shows on return.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.prayertimes.utility.PreferencesShared;

public class Settings extends Activity implements View.OnClickListener {

    private TextView txt_title, txt_one, txt_two, txt_three;
    private RelativeLayout rl_one, rl_two, rl_three;
    private Typeface font, font_bold;
    private String str_mLang;
    private PreferencesShared masjid_settings;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        masjid_settings = new PreferencesShared(this);
        // This early read is replaced in onResume before the screen is drawn.
        str_mLang = masjid_settings.getString("ml");

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_title = findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);

        txt_one = findViewById(R.id.txt_one);
        txt_one.setTypeface(font);
        txt_two = findViewById(R.id.txt_two);
        txt_two.setTypeface(font);
        txt_three = findViewById(R.id.txt_three);
        txt_three.setTypeface(font);


        rl_one = findViewById(R.id.rl_one);
        rl_one.setOnClickListener(this);
        rl_two = findViewById(R.id.rl_two);
        rl_two.setOnClickListener(this);
        rl_three = findViewById(R.id.rl_three);
        rl_three.setOnClickListener(this);


    }


    protected void onResume() {
        super.onResume();
        str_mLang = masjid_settings.getString("ml");

        // Only D gives German; any other value, including E or an unknown code, falls through to
        // English.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Einstellungen");
            txt_one.setText("Sprache ausw\u00e4hlen");
            txt_two.setText("Azan Berechnungsmethoden");
            txt_three.setText("Azan Juristische Methoden");
        } else {
            txt_title.setText("Settings");
            txt_one.setText("Select Language");
            txt_two.setText("Azan Calculation Methods");
            txt_three.setText("Azan Juristic Methods");
        }

    }



    @Override
    public void onClick(View v) {

        // Views are compared by reference against the three stored rows; other views do nothing.
        if (v == rl_one) {
            Intent language = new Intent(getApplicationContext(), Language_Settings.class);
            // CLEAR_TOP brings back an existing instance of the target screen in this task and
            // removes the screens above it, instead of adding a duplicate.
            language.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(language);
        } else if (v == rl_two) {
            Intent acm = new Intent(getApplicationContext(), ACM_Activity.class);
            acm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(acm);
        } else if (v == rl_three) {
            Intent ajm = new Intent(getApplicationContext(), AJM_Activity.class);
            ajm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ajm);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
