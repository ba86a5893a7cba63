/*
 * Lets the user choose between two juristic methods and stores the choice under the "ajm" key in
 * PreferencesShared. It follows the same flow as the calculation-method screen: a default is
 * written on create, onResume sets the language text and ticks the stored choice, a tap on a row
 * moves int_select, and Select saves and closes. The stored codes run opposite to the row order.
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

public class AJM_Activity extends Activity {

	private Typeface font, font_bold;
	
	private PreferencesShared masjid_settings;
	private String str_mLang, str_mAJM;
	
	private Button btn_Select;
	private TextView txt_one,txt_two,txt_title;
	private ImageView cb_one,cb_two;
	
	private int int_select = 0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
		// This screen reuses the language-choice layout. The views named for English and German
		// hold the first and second method rows.
		setContentView(R.layout.language_layout);
	    
	    masjid_settings = new PreferencesShared(AJM_Activity.this);
	    str_mLang = masjid_settings.getString("ml");
	    str_mAJM = masjid_settings.getString("ajm");
		
		// The default "0" is the code for the second row, so a first visit shows Shafii ticked.
		if (str_mAJM == null)
		{
			 masjid_settings.putString("ajm", "0");
		}
	
		
	    font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
	    font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
	    
	    txt_title = (TextView)findViewById(R.id.screen_title);
	    txt_title.setTypeface(font_bold);
	    
	    txt_one = (TextView)findViewById(R.id.txt_english);
	    txt_one.setTypeface(font);
	    txt_two = (TextView)findViewById(R.id.txt_german);
	    txt_two.setTypeface(font);
	    btn_Select = (Button)findViewById(R.id.btn_select);
	    btn_Select.setTypeface(font);
	    
	    cb_one = (ImageView)findViewById(R.id.img_eng);
	    
	    cb_one.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 1;
				cb_one.setImageResource(R.drawable.check);
				cb_two.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_two = (ImageView)findViewById(R.id.img_german);
	    
	    cb_two.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 2;
				cb_two.setImageResource(R.drawable.check);
				cb_one.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    btn_Select.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				// The mapping is inverted: the first row stores "1" and the second row stores "0".
				// With int_select still 0, nothing is written.
				if (int_select == 1)
				{
					masjid_settings.putString("ajm", "1");
				}
				else if (int_select == 2)
				{
					masjid_settings.putString("ajm", "0");
				}
				
				onBackPressed();
			}
		});
	}

      @Override
	protected void onResume()
	  {
	      super.onResume();
	      
	      str_mAJM = masjid_settings.getString("ajm");
	      
		 if (str_mLang.equalsIgnoreCase("D"))
			{
				txt_title.setText("Azan Juristische Methoden");
				txt_one.setText("Hanafi");
				txt_two.setText("Shafii");
				btn_Select.setText("Auswдhlen");
			}
			else
			{
				txt_title.setText("Azan Juristic Methods");
				txt_one.setText("Hanafi");
				txt_two.setText("Shafii");
				btn_Select.setText("Select");
			}
		 
		 // Only "0" ticks the second row; any other value, such as "1", ticks the first. After
		 // this method runs, int_select is therefore always 1 or 2.
		 if (str_mAJM.equalsIgnoreCase("0"))
			{
				int_select = 2;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.check);
			}
			else
			{
				int_select = 1;
				cb_one.setImageResource(R.drawable.check);
				cb_two.setImageResource(R.drawable.uncheck);
			}
		 
	  }
      
      @Override
  	public void onBackPressed() 
  	{
  		// Both the back key and Select end here, so this screen finishes in either case.
  		super.onBackPressed();
  		finish();
  	}
	
}
