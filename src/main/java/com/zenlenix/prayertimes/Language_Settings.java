/*
 * Lets the user choose English or German and saves the choice as "E" or "D" under the "ml" key
 * through PreferencesShared. int_select records the ticked option. The two image views act as a
 * radio pair: each click ticks itself, unticks the other and relabels the title and button in the
 * chosen language. onResume ticks whichever language is stored, and the Select button writes the
 * matching code and leaves the screen.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.prayertimes.utility.PreferencesShared;

public class Language_Settings extends Activity{
	
	private ImageView cb_eng, cb_german;
	
	private TextView txt_eng, txt_german, txt_title;
	
	private Button btn_Select;
	
	private Typeface font, font_bold;
	
	private PreferencesShared masjid_settings;
	/**
	 * 1 means English and 2 means German; onResume sets it to the language it ticks.
	 */
	private int int_select = 2;
	private String str_mLang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_layout);

		masjid_settings = new PreferencesShared(this);

		// Read only once, here; onResume decides which option to tick from this copy.
		str_mLang = masjid_settings.getString("ml");

		font = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/DelicateSansBold.ttf");
		
		txt_title = (TextView) findViewById(R.id.screen_title);
		txt_title.setTypeface(font_bold);
		
		txt_eng = (TextView) findViewById(R.id.txt_english);
		txt_eng.setTypeface(font);
		
		txt_german = (TextView) findViewById(R.id.txt_german);
		txt_german.setTypeface(font);
		
		btn_Select = (Button) findViewById(R.id.btn_select);
		btn_Select.setTypeface(font_bold);
		
		cb_eng = (ImageView) findViewById(R.id.img_eng);
		cb_eng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				int_select = 1;
				cb_eng.setImageResource(R.drawable.check);
				cb_german.setImageResource(R.drawable.uncheck);

				txt_title.setText("Select Language");
				btn_Select.setText("Select");
				
			}
		});

		
		cb_german = (ImageView) findViewById(R.id.img_german);
		cb_german.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				int_select = 2;
				cb_german.setImageResource(R.drawable.check);
				cb_eng.setImageResource(R.drawable.uncheck);

				txt_title.setText("Sprache ausw\u00e4hlen");
				btn_Select.setText("W\u00e4hlen");
				
			}
		});
		
		// Maps 1 to "E" and 2 to "D", the codes the login and password screens compare when
		// picking their texts.
		btn_Select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if (int_select == 1) {
					masjid_settings.putString("ml", "E");
				}else if (int_select == 2) {
					masjid_settings.putString("ml", "D");
				}

				// Goes through the override below, so the screen closes right after saving.
				onBackPressed();
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Any stored code other than "D" is treated as English and sets int_select to 1. The
		// German branch relies on the field's default of 2.
		if (str_mLang.equalsIgnoreCase("D")){

			cb_german.setImageResource(R.drawable.check);
			cb_eng.setImageResource(R.drawable.uncheck);
			
			txt_title.setText("Sprache ausw\u00e4hlen");
			btn_Select.setText("Ausw\u00e4hlen");
			
		}else {
			
			int_select = 1;
			cb_eng.setImageResource(R.drawable.check);
			cb_german.setImageResource(R.drawable.uncheck);
			
			txt_title.setText("Select Language");
			btn_Select.setText("Select");
			
		}
		
	}
	
	/**
	 * Also reached from the Select button, so both saving and a plain back press close the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
