/*
 * Menu screen whose three buttons open the prayer request, Q and A and help request lists. It
 * reads the language code "ml" once in onCreate from the private SharedPreferences file "masjid"
 * and applies the German ("D") or English ("E") label set to the title and buttons.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NoticeBoard extends Activity {

	private Typeface font_bold;
	private String str_mLang;
	private SharedPreferences masjid_settings;
	private String MY_PREFS_NAME = "masjid";
	private TextView txt_screenName;
	private Button btn_all_prayers, btn_all_qanda, btn_all_helps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notice_board);

		font_bold = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/DelicateSansBold.ttf");
		txt_screenName = (TextView) findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);
		btn_all_prayers = (Button) findViewById(R.id.btn_prayer);
		btn_all_prayers.setTypeface(font_bold);
		btn_all_prayers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button builds its own intent with FLAG_ACTIVITY_CLEAR_TOP, so activities
				// above an instance of the target already running in this task are closed rather
				// than a new copy being stacked.
				Intent intent = new Intent(getApplicationContext(), AllPrayerRequests.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btn_all_qanda = (Button) findViewById(R.id.btn_qanda);
		btn_all_qanda.setTypeface(font_bold);
		btn_all_qanda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AllQandA.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btn_all_helps = (Button) findViewById(R.id.btn_help);
		btn_all_helps.setTypeface(font_bold);
		btn_all_helps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AllHelpRequests.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// The code is read only here, so a language changed elsewhere while this screen stays
		// alive is not shown until it is recreated.
		masjid_settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		str_mLang = masjid_settings.getString("ml", null);
		// Matched ignoring case. A code other than "D" or "E" keeps the texts the layout supplied.
		if (str_mLang.equalsIgnoreCase("D")) {
			txt_screenName.setText("Info. Tafel");
			btn_all_prayers.setText("Alle Duaa Anfragen");
			btn_all_qanda.setText("Alle Fragen und Antworten");
			btn_all_helps.setText("Alle Hilfe Anfragen");
		} else if (str_mLang.equalsIgnoreCase("E")) {
			txt_screenName.setText("Notice Board");
			btn_all_prayers.setText("All Duaa Requests");
			btn_all_qanda.setText("All Q and A");
			btn_all_helps.setText("All Help Requests");
		}

	}
}
