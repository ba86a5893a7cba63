/*
 * Shows the notice-board menu, whose three buttons open the lists of prayer requests, Q and A
 * entries and help requests. Button labels and the title are set once in onCreate from the "ml"
 * language preference.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;

public class MyNoticeBoard  extends Activity{

	private PreferencesShared masjid_settings;
	private String str_mLang;
	private Typeface font_bold;
	private TextView txt_screenName;
	private Button btn_all_prayers,btn_all_qanda,btn_all_helps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notice_board);
		font_bold = Typeface.createFromAsset(getResources().getAssets(),"fonts/DelicateSansBold.ttf");

		txt_screenName = (TextView)findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);
		
		btn_all_prayers = (Button)findViewById(R.id.btn_prayer);
		btn_all_prayers.setTypeface(font_bold);
		btn_all_prayers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent m = new Intent(getApplicationContext(),MyAllPrayerRequests.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing copy of the list screen in the task is
				// brought forward and any activities above it are removed, so repeated taps don't
				// stack copies.
				m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(m);	
			}
		});
		
		btn_all_qanda = (Button)findViewById(R.id.btn_qanda);
		btn_all_qanda.setTypeface(font_bold);
		btn_all_qanda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent m = new Intent(getApplicationContext(),MyAllQandA.class);
				m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(m);		
			}
		});
		
		btn_all_helps = (Button)findViewById(R.id.btn_help);
		btn_all_helps.setTypeface(font_bold);
		btn_all_helps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent m = new Intent(getApplicationContext(),MyAllHelpRequests.class);
				m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(m);			
			}
		});
		
		// The language is read only here, so unlike the screens that use onResume, a language
		// change made while this screen is paused is not shown until it is recreated.
		masjid_settings = new PreferencesShared(this);
		
		str_mLang = masjid_settings.getString("ml");
		// Any code other than "D" or "E" leaves the layout's own texts.
		if(str_mLang.equalsIgnoreCase("D")){
			txt_screenName.setText("Info. Tafel");
			btn_all_prayers.setText("Alle Duaa Anfragen");
			btn_all_qanda.setText("Alle Fragen und Antworten");
			btn_all_helps.setText("Alle Hilfe Anfragen");
		}else if(str_mLang.equalsIgnoreCase("E")){
			txt_screenName.setText("Notice Board");
			btn_all_prayers.setText("All Duaa Requests");
			btn_all_qanda.setText("All Q and A");
			btn_all_helps.setText("All Help Requests");
		}
	}
}
