/*
 * Displays the first cached set of azan times and congregation (Jamaat) prayer times for the five
 * daily prayers and Juma. onCreate binds and styles the labels and fills the time fields from the
 * shared lists Utility.AzanAdapter and Utility.PrayerAdapter. Those lists must already be filled
 * before this screen opens, because nothing is fetched here. onResume calls Lang to set the
 * labels, their text size and the title from the "ml" preference.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.AzanTime;
import com.zenlenix.prayertimes.utility.PrayersTime;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

public class MyPrayerTimes extends Activity{
	
	private TextView txt_screenName,txt_azan,txt_name,txt_prayer;
	private TextView fajar_ed,fajar_txt,fajar_azan,zohar_ed,zohar_txt,zohar_azan,asr_ed,asr_txt,asr_azan;
	private TextView magrib_ed,magrib_txt,magrib_azan,isha_ed,isha_txt,isha_azan,juma_ed,juma_txt,juma_azan;
	private Typeface font,font_bold;
	private PreferencesShared masjid_settings;
	private String str_mLang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prayer_times);
		
		// Any exception during setup is caught and ignored, so the screen still opens. Views after
		// the failing step then keep their layout defaults.
		try{
			font = Typeface.createFromAsset(getResources().getAssets(),"fonts/Rabelo Regular.ttf");
			font_bold = Typeface.createFromAsset(getResources().getAssets(),"fonts/DelicateSansBold.ttf");
			
			txt_screenName = (TextView)findViewById(R.id.screen_title);
			txt_screenName.setTypeface(font_bold);
			
			txt_name = (TextView)findViewById(R.id.name);
			txt_azan = (TextView)findViewById(R.id.azan);
			txt_prayer = (TextView)findViewById(R.id.namaz);
			fajar_txt = (TextView)findViewById(R.id.txt_fajar);
			zohar_txt = (TextView)findViewById(R.id.txt_zohar);
			asr_txt = (TextView)findViewById(R.id.txt_asr);
			magrib_txt = (TextView)findViewById(R.id.txt_magrib);
			isha_txt = (TextView)findViewById(R.id.txt_isha);
			juma_txt = (TextView)findViewById(R.id.txt_juma);
			
			fajar_azan = (TextView)findViewById(R.id.txt_fajar_azan);
			zohar_azan = (TextView)findViewById(R.id.txt_zohar_azan);
			asr_azan = (TextView)findViewById(R.id.txt_asr_azan);
			magrib_azan = (TextView)findViewById(R.id.txt_magrib_azan);
			isha_azan = (TextView)findViewById(R.id.txt_isha_azan);
			juma_azan = (TextView)findViewById(R.id.txt_juma_azan);
			
			txt_name.setTypeface(font_bold);
			txt_azan.setTypeface(font_bold);
			txt_prayer.setTypeface(font_bold);
			fajar_txt.setTypeface(font);
			zohar_txt.setTypeface(font);
			asr_txt.setTypeface(font);
			magrib_txt.setTypeface(font);
			isha_txt.setTypeface(font);
			juma_txt.setTypeface(font);
			
			fajar_azan.setTypeface(font);
			zohar_azan.setTypeface(font);
			asr_azan.setTypeface(font);
			magrib_azan.setTypeface(font);
			isha_azan.setTypeface(font);
			juma_azan.setTypeface(font);
			
			fajar_ed = (TextView)findViewById(R.id.ed_fajar);
			zohar_ed = (TextView)findViewById(R.id.ed_zohar);
			asr_ed = (TextView)findViewById(R.id.ed_asr);
			magrib_ed = (TextView)findViewById(R.id.ed_maghrib);
			isha_ed = (TextView)findViewById(R.id.ed_isha);
			juma_ed = (TextView)findViewById(R.id.ed_juma);

			fajar_ed.setTypeface(font);
			zohar_ed.setTypeface(font);
			asr_ed.setTypeface(font);
			magrib_ed.setTypeface(font);
			isha_ed.setTypeface(font);
			juma_ed.setTypeface(font);	
			
			masjid_settings = new PreferencesShared(this);
			str_mLang = masjid_settings.getString("ml");
			
			// Only the first entry of the shared azan list is used; an empty list leaves the azan
			// column as the layout sets it.
			if(Utility.AzanAdapter.size()!=0){
				AzanTime item=new AzanTime();
				item = (Utility.AzanAdapter.get(0));
				// A fajar value of "null", in any case, is taken to mean that no times are
				// present, and the whole azan column is left untouched.
				if(item.getAzan_fajar().toString().equalsIgnoreCase("null")){
				}else{
					fajar_azan.setText(item.getAzan_fajar());
					zohar_azan.setText(item.getAzan_zohar());
					asr_azan.setText(item.getAzan_asr());
					magrib_azan.setText(item.getAzan_magrib());
					isha_azan.setText(item.getAzan_isha());
					// The Juma azan field is filled from the zohar azan value, since AzanTime is
					// read for no separate Juma azan.
					juma_azan.setText(item.getAzan_zohar());
				}
			}
			
			if(Utility.PrayerAdapter.size()!=0){
				PrayersTime item=new PrayersTime();
				item = (Utility.PrayerAdapter.get(0));
				// The same "null" check on fajar decides whether any Jamaat time is written.
				if(item.getP_fajar().toString().equalsIgnoreCase("null")){
				}else{
					fajar_ed.setText(item.getP_fajar());
					zohar_ed.setText(item.getP_zohar());
					asr_ed.setText(item.getP_asr());
					magrib_ed.setText(item.getP_magrib());
					isha_ed.setText(item.getP_isha());
					// Unlike the azan column, Juma here has its own value, getP_juma.
					juma_ed.setText(item.getP_juma());
				}
			}
						
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Lang();
	}

	/**
	 * Runs on every resume, so labels follow the current "ml" value. setTextSize(float) takes
	 * scaled pixels, so the German labels are drawn at 12 sp and the English ones at 20 sp.
	 */
	private void Lang() {
		str_mLang = masjid_settings.getString("ml");
		if(str_mLang.equalsIgnoreCase("D")){
			txt_screenName.setText("Gebetszeiten (Jamaat)");
			fajar_txt.setText("Morgengebet:");
			zohar_txt.setText("Mittagsgebet:");
			asr_txt.setText("Nachmittagsgebet:");
			magrib_txt.setText("Abendgebet:");
			isha_txt.setText("Nachtgebet:");
			juma_txt.setText("Freitagsgebet:");	
			
			fajar_txt.setTextSize(12);
			zohar_txt.setTextSize(12);
			asr_txt.setTextSize(12);
			magrib_txt.setTextSize(12);
			isha_txt.setTextSize(12);
			juma_txt.setTextSize(12);
		}else if(str_mLang.equalsIgnoreCase("E")){		
			txt_screenName.setText("Prayer Times (Jamaat)");
			fajar_txt.setText("Fajar:");
			zohar_txt.setText("Zohar:");
			asr_txt.setText("Asr:");
			magrib_txt.setText("Magrib:");
			isha_txt.setText("Isha:");
			juma_txt.setText("Juma:");	
			
			fajar_txt.setTextSize(20);
			zohar_txt.setTextSize(20);
			asr_txt.setTextSize(20);
			magrib_txt.setTextSize(20);
			isha_txt.setTextSize(20);
			juma_txt.setTextSize(20);
		}
	}
}
