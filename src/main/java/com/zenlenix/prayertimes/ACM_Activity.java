/*
 * Lets the user pick one of seven Azan calculation methods and stores the choice under the "acm"
 * key in PreferencesShared. onCreate writes a default if no method is stored, loads fonts, binds
 * the views and attaches one click listener per row image plus one to the Select button. onResume
 * rereads the stored code, sets German or English text from the "ml" language setting and ticks
 * the matching row. Tapping a row image updates int_select, the state that the row listeners,
 * onResume and the Select button share. Select writes that position back as a code and closes the
 * screen.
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

public class ACM_Activity extends Activity {

	/**
	 * The regular face is used for the seven rows and the button, and the bold face only for the
	 * title.
	 */
	private Typeface font, font_bold;
	
	/**
	 * The settings store is read for "ml" and "acm", and this screen writes only the "acm" key.
	 */
	private PreferencesShared masjid_settings;
	/**
	 * str_mLang is read only in onCreate, so a language change made elsewhere shows here only when
	 * the activity is created again; str_mACM is read again on every resume.
	 */
	private String str_mLang,str_mACM;
	
	private Button btn_Select;
	private TextView txt_one,txt_two,txt_three,txt_four,txt_five,txt_six,txt_seven,txt_title;
	/**
	 * These image views work together as a single-choice group: after any row tap, the tapped
	 * image shows the check drawable and the other six show uncheck.
	 */
	private ImageView cb_one,cb_two,cb_three,cb_four,cb_five,cb_six,cb_seven;
	
	/**
	 * This is the selected row by its screen position, from 1 to 7. It is 0 until a row is tapped
	 * or onResume matches a stored code, and the stored code is always this position minus one.
	 */
	private int int_select = 0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.acm_layout);
	    
	    masjid_settings = new PreferencesShared(ACM_Activity.this);
	    str_mLang = masjid_settings.getString("ml");
	    str_mACM = masjid_settings.getString("acm");
		
		 // The default is written to the store rather than to str_mACM, which stays null here.
		 // onResume reads the key again, finds "1" and ticks the second row.
		 if (str_mACM == null)
		{
			 masjid_settings.putString("acm", "1");
		}
	
		
	    font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
	    font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
	    
	    txt_title = (TextView)findViewById(R.id.screen_title);
	    txt_title.setTypeface(font_bold);
	    
	    txt_one = (TextView)findViewById(R.id.txt_one);
	    txt_one.setTypeface(font);
	    txt_two = (TextView)findViewById(R.id.txt_two);
	    txt_two.setTypeface(font);
	    txt_three = (TextView)findViewById(R.id.txt_three);
	    txt_three.setTypeface(font);
	    txt_four = (TextView)findViewById(R.id.txt_four);
	    txt_four.setTypeface(font);
	    txt_five = (TextView)findViewById(R.id.txt_five);
	    txt_five.setTypeface(font);
	    txt_six = (TextView)findViewById(R.id.txt_six);
	    txt_six.setTypeface(font);
	    txt_seven = (TextView)findViewById(R.id.txt_seven);
	    txt_seven.setTypeface(font);
	    
	    btn_Select = (Button)findViewById(R.id.btn_select);
	    btn_Select.setTypeface(font);
	    
	    cb_one = (ImageView)findViewById(R.id.img_one);
	    
	    // This listener uses cb_two to cb_seven, which are only assigned further down. That works
	    // because clicks are delivered only after onCreate has returned and all seven fields are
	    // set.
	    cb_one.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				// Tapping only changes the on-screen selection; nothing is stored until Select is
				// pressed. Leaving by back discards the tap, and the next resume shows the stored
				// code again.
				int_select = 1;
				cb_one.setImageResource(R.drawable.check);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_two = (ImageView)findViewById(R.id.img_two);
	    
	    cb_two.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 2;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.check);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_three = (ImageView)findViewById(R.id.img_three);
	    
	    cb_three.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 3;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.check);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_four = (ImageView)findViewById(R.id.img_four);
	    
	    cb_four.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 4;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.check);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_five = (ImageView)findViewById(R.id.img_five);
	    
	    cb_five.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 5;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.check);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_six = (ImageView)findViewById(R.id.img_six);
	    
	    cb_six.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 6;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.check);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
		});
	    
	    cb_seven = (ImageView)findViewById(R.id.img_seven);
	    
	    cb_seven.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				int_select = 7;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.check);
			}
		});
	    
	    // The stored code is the position minus one: tapping the fourth row sets int_select to 4,
	    // Select writes "3", and onResume maps "3" back to row 4. With int_select still 0, no
	    // branch matches and the previous value is kept.
	    btn_Select.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if (int_select == 1)
				{
					masjid_settings.putString("acm", "0");
				}
				else if (int_select == 2)
				{
					masjid_settings.putString("acm", "1");
				}
				else if (int_select == 3)
				{
					masjid_settings.putString("acm", "2");
				}
				else if (int_select == 4)
				{
					masjid_settings.putString("acm", "3");
				}
				else if (int_select == 5)
				{
					masjid_settings.putString("acm", "4");
				}
				else if (int_select == 6)
				{
					masjid_settings.putString("acm", "5");
				}
				else if (int_select == 7)
				{
					masjid_settings.putString("acm", "6");
				}
				
				// The overridden onBackPressed closes the screen only after the code has been
				// handed to the settings store.
				onBackPressed();
			}
		});
	}

      @Override
	protected void onResume()
	  {
	      super.onResume();
	      
	      // Reading the key here picks up both the default written in onCreate and any code saved
	      // earlier from this screen.
	      str_mACM = masjid_settings.getString("acm");
	      
		 // Only "D" selects German title and button text; every other language value gets English.
		 // The seven method names are the same in both branches.
		 if (str_mLang.equalsIgnoreCase("D"))
			{
				txt_title.setText("Azan Berechnungsmethoden");
				txt_one.setText("Ithna Ashari");
				txt_two.setText("University of Islamic Sciences, Karachi");
				txt_three.setText("Islamic Society of North America (ISNA)");
				txt_four.setText("Muslim World League (MWL)");
				txt_five.setText("Umm al-Qura, Makkah");
				txt_six.setText("Egyptian General Authority of Survey");
				txt_seven.setText("Institute of Geophysics, University of Tehran");
				btn_Select.setText("Auswдhlen");
			}
			else
			{
				txt_title.setText("Azan Calculation Methods");
				txt_one.setText("Ithna Ashari");
				txt_two.setText("University of Islamic Sciences, Karachi");
				txt_three.setText("Islamic Society of North America (ISNA)");
				txt_four.setText("Muslim World League (MWL)");
				txt_five.setText("Umm al-Qura, Makkah");
				txt_six.setText("Egyptian General Authority of Survey");
				txt_seven.setText("Institute of Geophysics, University of Tehran");
				btn_Select.setText("Select");
			}
		 
		 // Only the codes "0" to "6" are recognised, and they select rows 1 to 7. Any other stored
		 // value leaves int_select and the seven images as they were, so on a first resume
		 // int_select stays 0 and the layout's own images remain.
		 if (str_mACM.equalsIgnoreCase("0"))
			{
				int_select = 1;
				cb_one.setImageResource(R.drawable.check);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("1"))
			{
				int_select = 2;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.check);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("2"))
			{
				int_select = 3;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.check);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("3"))
			{
				int_select = 4;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.check);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("4"))
			{
				int_select = 5;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.check);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("5"))
			{
				int_select = 6;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.check);
				cb_seven.setImageResource(R.drawable.uncheck);
			}
			else if (str_mACM.equalsIgnoreCase("6"))
			{
				int_select = 7;
				cb_one.setImageResource(R.drawable.uncheck);
				cb_two.setImageResource(R.drawable.uncheck);
				cb_three.setImageResource(R.drawable.uncheck);
				cb_four.setImageResource(R.drawable.uncheck);
				cb_five.setImageResource(R.drawable.uncheck);
				cb_six.setImageResource(R.drawable.uncheck);
				cb_seven.setImageResource(R.drawable.check);
			}
		 
	  }
      
      @Override
  	public void onBackPressed() 
  	{
  		// Both the back key and the Select button end here, so leaving this screen in either way
  		// finishes the activity.
  		super.onBackPressed();
  		finish();
  	}
	
}
