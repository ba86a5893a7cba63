/*
 * Shows a signed-in user's header details and the day's prayer times, and counts down to the next
 * prayer. onCreate reads the stored user object and the language and method settings, finds the
 * views and wires the side drawer. Each onResume sets the drawer labels for the language and runs
 * GetPrayerTimes. That task fetches two URLs off the main thread and fills the shared lists in
 * Utility. Back on the main thread it writes the six times and, through GetPrayer, GetTime and
 * CounterStart, starts a CountDownTimer to the first prayer still ahead. onPause cancels the
 * timer, and drawer rows open other screens through onClick.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.prayertimes.utility.AzanTime;
import com.zenlenix.prayertimes.utility.PrayersTime;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;
import com.navdrawer.SimpleSideDrawer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens for clicks on the ten drawer rows; the menu button and the
 * background use their own anonymous listeners.
 */
public class HomeActivity extends Activity implements OnClickListener{
	
	/**
	 * Loaded once from the app's assets in onCreate and applied to the header, prayer, counter and
	 * drawer texts.
	 */
	private Typeface font;
	private ImageView left_Menu;
	/**
	 * Hosts the home_left_menu layout behind the main content; it is toggled open or shut both
	 * from the menu button and after any row click.
	 */
	private SimpleSideDrawer slide_me;
	private RelativeLayout main_bg;
	
	//Left Menu
	private LinearLayout ll_one,ll_two,ll_three,ll_four,ll_five,ll_six,ll_seven,
							ll_eight, ll_nine,ll_10;
	private TextView txt_admin_one, txt_admin_two, txt_admin_three, txt_admin_four, txt_admin_5, txt_admin_6, txt_admin_7,
					txt_admin_8, txt_admin_9, txt_admin_10;
	private TextView txt_title, txt_address, txt_mobile, txt_city, txt_country;
	//Prayer Times
	private TextView txt_namaz1, txt_namaz2, txt_namaz3, txt_namaz4, txt_namaz5, txt_namaz6,
					txt_counter, txt_counTitle;
	/**
	 * Copied from the stored user in onCreate; the id is the part that goes into both request
	 * URLs.
	 */
	private String str_userId, str_userCity, str_userCountry;
	//Masjid Settings
	private PreferencesShared masjid_settings;
	/**
	 * Filled from the preferences entry "user_data", the same key the logout row removes.
	 */
	private User user_data;
	/**
	 * One dialog serves the whole life of the screen: onPreExecute shows it, onPostExecute hides
	 * it and onDestroy dismisses it.
	 */
	private ProgressDialog prgDialog;
	//ModeLang
	private String str_mLang, str_mAJM, str_mACM;
	//Variables
	private String str_currentTime;
	/**
	 * Null until the first countdown starts; each new countdown replaces it, and onPause and
	 * onPreExecute cancel the current one so an old countdown stops before a new fetch.
	 */
	private CountDownTimer timer;
	/**
	 * Time left to the chosen prayer; GetTime sets these and CounterStart reads them to build the
	 * countdown length.
	 */
	private int hoursToGo=0, minutesToGo=0, secondsToGo=0;

	/**
	 * Builds the screen once: portrait lock, layout, drawer, stored user and settings, then the
	 * drawer rows and the progress dialog. The fetch itself waits for onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_activity);
		
		// The menu layout is attached here, before left_menu looks up its row and label views by
		// id.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setLeftBehindContentView(R.layout.home_left_menu);
		
		left_Menu = (ImageView)findViewById(R.id.left_buton);
		left_Menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slide_me.toggleLeftDrawer();
			}
		});
		
		main_bg = (RelativeLayout)findViewById(R.id.main_bg);
		main_bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(slide_me.isClosed()){
				}
			}
		});
		
		AssetManager assets = getResources().getAssets();
		font = Typeface.createFromAsset(assets, "fonts/Rabelo Regular.ttf");
		masjid_settings = new PreferencesShared(this);
		user_data = new User();
		// The freshly built User is discarded; the object stored under "user_data" is what the
		// screen reads from here on. Street and city are trimmed before being joined with the
		// country by commas.
		user_data = masjid_settings.getObject("user_data", User.class);
		str_userId = user_data.getUserId();
		str_userCity = user_data.getUserCity();
		str_userCountry = user_data.getUserCountry();
		
		txt_title = (TextView)findViewById(R.id.txt_header);
		txt_address = (TextView)findViewById(R.id.txt_address);
		txt_mobile = (TextView)findViewById(R.id.txt_mobile);
		txt_city = (TextView)findViewById(R.id.txt_city);
		txt_country = (TextView)findViewById(R.id.txt_country);
		txt_counTitle = (TextView)findViewById(R.id.txt_counTitle);
		txt_counter = (TextView)findViewById(R.id.txt_counter);
		
		txt_title.setText(user_data.getUserName());
		txt_address.setText(user_data.getUserStreet().trim()+", "+user_data.getUserCity().trim()
				+", "+user_data.getUserCountry());
		txt_mobile.setText(user_data.getUserNumber());
		txt_city.setText(user_data.getUserEmail());
		
		txt_mobile.setTypeface(font);
		txt_address.setTypeface(font);
		txt_city.setTypeface(font);
		txt_country.setTypeface(font);
		txt_counTitle.setTypeface(font);
		txt_counter.setTypeface(font);
		
		txt_namaz1 = (TextView)findViewById(R.id.txt_fajar);
		txt_namaz2 = (TextView)findViewById(R.id.txt_zohr);
		txt_namaz3 = (TextView)findViewById(R.id.txt_asr);
		txt_namaz4 = (TextView)findViewById(R.id.txt_magrib);
		txt_namaz5 = (TextView)findViewById(R.id.txt_isha);
		txt_namaz6 = (TextView)findViewById(R.id.txt_juma);
		
		txt_namaz1.setTypeface(font);
		txt_namaz2.setTypeface(font);
		txt_namaz3.setTypeface(font);
		txt_namaz4.setTypeface(font);
		txt_namaz5.setTypeface(font);
		txt_namaz6.setTypeface(font);
		
		// The language code, checked below as "D" or "E", and the two method codes are read only
		// here. A change to them shows up only when the screen is created again. The method codes
		// form the tail of the azan URL.
		str_mLang = masjid_settings.getString("ml");
		str_mAJM = masjid_settings.getString("ajm");
		str_mACM = masjid_settings.getString("acm");
		
		// Runs after txt_title is found, because it sets that view's typeface as well.
		left_menu();	
		
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
		
	}
	
	/**
	 * Looks up the ten drawer labels and rows, registers this activity as each row's click
	 * listener and applies the font. The labels get their text later, from Lang.
	 */
	private void left_menu(){
		
		txt_admin_one = (TextView)findViewById(R.id.btn_admin_one);
		txt_admin_two = (TextView)findViewById(R.id.btn_admin_two);
		txt_admin_three = (TextView)findViewById(R.id.btn_admin_three);
		txt_admin_four = (TextView)findViewById(R.id.btn_admin_four);
		txt_admin_5 = (TextView)findViewById(R.id.btn_admin_five);
		txt_admin_6 = (TextView)findViewById(R.id.btn_admin_six);
		txt_admin_7 = (TextView)findViewById(R.id.btn_admin_seven);
		txt_admin_8 = (TextView)findViewById(R.id.btn_admin_eight);
		txt_admin_9 = (TextView)findViewById(R.id.btn_admin_nine);
		txt_admin_10 = (TextView)findViewById(R.id.btn_admin_ten);
		
		ll_one = (LinearLayout)findViewById(R.id.btn_one);
		ll_one.setOnClickListener(this);
		
		ll_two = (LinearLayout)findViewById(R.id.btn_two);
		ll_two.setOnClickListener(this);
		
		ll_three = (LinearLayout)findViewById(R.id.btn_three);
		ll_three.setOnClickListener(this);
		
		ll_four = (LinearLayout)findViewById(R.id.btn_four);
		ll_four.setOnClickListener(this);
		
		ll_five = (LinearLayout)findViewById(R.id.btn_five);
		ll_five.setOnClickListener(this);
		
		ll_six = (LinearLayout)findViewById(R.id.btn_six);
		ll_six.setOnClickListener(this);
		
		ll_seven = (LinearLayout)findViewById(R.id.btn_seven);
		ll_seven.setOnClickListener(this);
		
		ll_eight = (LinearLayout)findViewById(R.id.btn_eight);
		ll_eight.setOnClickListener(this);
		
		ll_nine = (LinearLayout)findViewById(R.id.btn_nine);
		ll_nine.setOnClickListener(this);
		
		ll_10 = (LinearLayout)findViewById(R.id.btn_ten);
		ll_10.setOnClickListener(this);
		
		txt_title.setTypeface(font);
		
		txt_admin_one.setTypeface(font);
		txt_admin_two.setTypeface(font);
		txt_admin_three.setTypeface(font);
		txt_admin_four.setTypeface(font);
		txt_admin_5.setTypeface(font);
		txt_admin_6.setTypeface(font);
		txt_admin_7.setTypeface(font);
		txt_admin_8.setTypeface(font);
		txt_admin_9.setTypeface(font);
		txt_admin_10.setTypeface(font);
		
	}
	
	/**
	 * Every return to the screen relabels it for the language and fetches the times again, so the
	 * shown times and countdown follow the current clock.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	// Lang runs before the fetch so the counter title starts at the no-prayer-left text;
    	// onPostExecute overwrites it only when a prayer is still ahead.
    	Lang();
    	new GetPrayerTimes().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops while the screen is away; onResume's fetch starts it again.
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog, hidden after each fetch or still up for one running, goes with the screen.
		prgDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Matches the clicked view by identity against the ten rows. Every row opens its screen with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task comes to the top and the screens
	 * above it are closed.
	 */
	@Override
	public void onClick(View arg) {
		if(arg == ll_one){
			Intent obj = new Intent(getApplicationContext(), PrayerTimes.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_two){
			Intent obj = new Intent(getApplicationContext(), AnnouncementsActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_three){
			Intent obj = new Intent(getApplicationContext(), SchedulesActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_four){
			Intent obj = new Intent(getApplicationContext(), ChangePassword.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_five){
			Intent obj = new Intent(getApplicationContext(), QandAActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_six){
			Intent obj = new Intent(getApplicationContext(), NoticeBoard.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_seven){
			Intent obj = new Intent(getApplicationContext(), AllPrayerRequests.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_eight){
			Intent obj = new Intent(getApplicationContext(), ProfileActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}else if(arg == ll_nine){
			// The stored user is removed before MainActivity opens, so a HomeActivity created
			// later finds no "user_data" to read.
			masjid_settings.remove("user_data");
			Intent obj = new Intent(getApplicationContext(), MainActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
	
		}else if(arg == ll_10){
			Intent obj = new Intent(getApplicationContext(), CreateHelpActivity.class);
			obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(obj);
			
		}
		
		// Runs after each row click, so the drawer that was opened to make the choice is toggled
		// shut.
		slide_me.toggleLeftDrawer();	
	}
	
	/**
	 * "kk" gives the hour of day as 1 to 24 and no date, e.g. "14:07"; seconds are dropped.
	 */
	private String CurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");		
		return sdf.format(new Date());
	}
	
	/**
	 * Returns true only when the prayer time is strictly later than the current time. Both values
	 * are parsed with the same pattern onto the same base date, so only the time of day counts.
	 * Text that does not parse, such as "null", gives false and that prayer is skipped. Equal
	 * times also give false, so a prayer starting in this very minute is passed over.
	 */
	private boolean GetPrayer(String prayer, String current){
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
		
		boolean after = false;
		
		try{
            Date date1 = sdf.parse(prayer);
            Date date2 = sdf.parse(current);
             
            after = date1.after(date2);
		}
        catch (ParseException e){
        	e.printStackTrace();
        	return false;
        }
         
        if(after){
        	return true;
        }else{
        	return false;
        }

	}
	
	/**
	 * Splits the gap between two "kk:mm" times into hours, minutes and seconds, then starts the
	 * countdown. For example, prayer 13:30 and current 11:05 give 8,700,000 ms, so hours 2,
	 * minutes 25 and seconds 0. Seconds come out as 0 because both times are whole minutes. A
	 * parse failure leaves the fields and the timer unchanged.
	 */
	private void GetTime(String prayer, String current){
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");

		Date date1;
		try {
			date1 = sdf.parse(prayer);
			Date date2 = sdf.parse(current);
			
			long mills = date1.getTime() - date2.getTime();
            hoursToGo = (int) (mills/(1000 * 60 * 60));
            minutesToGo = (int) (mills/(1000 * 60) % 60);
            secondsToGo = (int) (mills/1000 % 60);
            
            CounterStart();
            
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		
	}
	
	private void CounterStart(){
		// Rebuilds milliseconds from the three fields, so totalSecs holds milliseconds. Each
		// product fits an int, e.g. 23 hours is 82,800,000.
		long totalSecs = secondsToGo * 1000 + (minutesToGo * 1000 * 60) + (hoursToGo * 1000 * 60 * 60);
		
		// Ticks once a second. onTick formats the remaining milliseconds, so 8,699,000 shows "02
		// hr 24 min 59 sec". onFinish shows all zeros and does not fetch again.
		timer=new CountDownTimer(totalSecs,1000) {
		    public void onTick(long millisUntilFinished) {
		                                
		        int seconds = (int) (millisUntilFinished / 1000) % 60 ;
		        int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
		        int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
		                                
		        String time = String.format("%02d hr %02d min %02d sec", hours, minutes, seconds);
		        txt_counter.setText(time);
		                            
		    }
		                            
		    public void onFinish() {
		    	txt_counter.setText("00 hr 00 min 00 sec");
		                            
		       }
		                        
		   }.start();
	}
	
	/**
	 * Runs the two requests on a background thread and updates the views on the main thread. Its
	 * data travels through the static lists Utility.PrayerAdapter and Utility.AzanAdapter, not
	 * through the returned string.
	 */
	private class GetPrayerTimes extends AsyncTask<String, Void, String>{
		
		/**
		 * Raw reply bodies, set in doInBackground; they stay empty until then.
		 */
		String result = "", azan_result = "";
	
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the requests. It shows the dialog and empties both
			// shared lists, so sizes read afterwards reflect this fetch.
			prgDialog.show();
			Utility.PrayerAdapter.clear();
			Utility.AzanAdapter.clear();
			// A countdown from an earlier fetch is stopped here and the title reset to the
			// no-prayer-left text. This way a stale countdown is not left showing when no prayer
			// lies ahead this time.
			if(timer != null)
			 {
				 timer.cancel();
				 if(str_mLang.equalsIgnoreCase("D")){
					 txt_counTitle.setText("N\u043f\u0457\u0405chstes Gebet morgen");
				 }else if(str_mLang.equalsIgnoreCase("E")){
					 txt_counTitle.setText("Next prayer tomorrow");
				 }
				 txt_counter.setText("");
			 }
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			
			// Both URLs are built from values read in onCreate; the azan path carries the user id,
			// then the two method codes, in that order.
			String azan_url = Utility.BaseURL+"azan-times/"+str_userId+"/"+str_mACM+"/"+str_mAJM;
			String prayerURL = Utility.BaseURL+"prayer-times/user/"+str_userId;
			
			Log.d("Prayer", "AzanURL----------------------: "+azan_url);
			Log.d("Prayer", "ParerURL----------------------: "+prayerURL);
			
			// Two blocking calls, made one after the other on this worker thread; the azan reply
			// is requested first, though the prayer reply is the one returned.
			azan_result = Utility.GetPrayerInfo(azan_url);
			result = Utility.GetPrayerInfo(prayerURL);
			
			Log.d("Prayer", "Result----------------------: "+result);
			Log.d("Prayer", "AzanResult----------------------: "+azan_result);
			
			try{
				// Both objects are built before the checks below; an empty azan answer counts as
				// none. Text that does not parse as JSON throws here, no entry is added, and the
				// exception is only logged.
				JSONObject json = new JSONObject(result);
				JSONObject json_azan = new JSONObject(TextUtils.isEmpty(azan_result) ? "{}" : azan_result);
				
				// At most one entry of each kind is built per fetch. An entry is added only when
				// its JSON has a "fajr" key, and then every listed key is read with getString. A
				// missing key throws JSONException, which ends the parsing there, including the
				// azan part when the prayer part fails.
				PrayersTime prayer = new PrayersTime();
				AzanTime azan = new AzanTime();
				
				if(!TextUtils.isEmpty(result)){
					if(json.has("fajr")){
						prayer.setP_Id(json.getString("id"));
						prayer.setP_fajar(json.getString("fajr"));
						prayer.setP_zohar(json.getString("zohar"));
						prayer.setP_asr(json.getString("asr"));
						prayer.setP_magrib(json.getString("maghrib"));
						prayer.setP_isha(json.getString("isha"));
						prayer.setP_juma(json.getString("juma"));
						
						Utility.PrayerAdapter.add(prayer);
					}
				}
				
				if(json_azan.has("fajr")){
					azan.setAzan_fajar(json_azan.getString("fajr"));
					azan.setAzan_zohar(json_azan.getString("zohar"));
					azan.setAzan_asr(json_azan.getString("asr"));
					azan.setAzan_magrib(json_azan.getString("maghrib"));
					azan.setAzan_isha(json_azan.getString("isha"));
						
					azan.setSunrise(json_azan.getString("sunrise"));
					azan.setSunset(json_azan.getString("sunset"));
					azan.setCalcMethod(json_azan.getString("calcMethod"));
					azan.setJuristicMethod(json_azan.getString("juristicMethod"));
						
					Utility.AzanAdapter.add(azan);
				}						
				
				Log.d("Prayer", "Prayer----------------------: "+Utility.PrayerAdapter.size());
				Log.d("Prayer", "Azan----------------------: "+Utility.AzanAdapter.size());
				
			}catch(JSONException e){
				Log.d("Prayer", "Exception----------------------: "+e.getMessage());
			}


			return result;
		 }
		
		 protected void onPostExecute(String result) {	 
			 // The dialog is hidden rather than dismissed, so the same instance is shown again on
			 // the next resume; onDestroy dismisses it.
			 prgDialog.hide();
			 
			 // Reads entry 0, the one this fetch added; with the list empty, the else branch shows
			 // dashes instead.
			 if(Utility.PrayerAdapter.size()!=0){
				 PrayersTime prayer = new PrayersTime();
				 prayer = Utility.PrayerAdapter.get(0);
				 
				 // Each language sets its own labels and text sizes: German uses 12, and 10 for
				 // the longer afternoon label, while English uses 20. A code other than "D" or "E"
				 // leaves the views as they were, but the countdown search below still runs.
				 if(str_mLang.equalsIgnoreCase("D")){
					 
					 // Only the morning value is checked; when its text is "null", all six rows
					 // show dashes.
					 if(prayer.getP_fajar().toString().equalsIgnoreCase("null")){
						 txt_namaz1.setText("Morgengebet\n--");
						 txt_namaz2.setText("Mittagsgebet\n--");
						 txt_namaz3.setText("Nachmittagsgebet\n--");
						 txt_namaz4.setText("Abendgebet\n--");
						 txt_namaz5.setText("Nachtgebet\n--");
						 txt_namaz6.setText("Freitagsgebet\n--");
					 }else{
						 txt_namaz1.setText("Morgengebet\n"+prayer.getP_fajar());
						 txt_namaz2.setText("Mittagsgebet\n"+prayer.getP_zohar());
						 txt_namaz3.setText("Nachmittagsgebet\n"+prayer.getP_asr());
						 txt_namaz4.setText("Abendgebet\n"+prayer.getP_magrib());
						 txt_namaz5.setText("Nachtgebet\n"+prayer.getP_isha());
						 txt_namaz6.setText("Freitagsgebet\n"+prayer.getP_juma());
					 }
					 
					 txt_namaz1.setTextSize(12);
					 txt_namaz2.setTextSize(12);
					 txt_namaz3.setTextSize(10);
					 txt_namaz4.setTextSize(12);
					 txt_namaz5.setTextSize(12);
					 txt_namaz6.setTextSize(12);
					 
				 }else if(str_mLang.equalsIgnoreCase("E")){
					 
					 if(prayer.getP_fajar().toString().equalsIgnoreCase("null")){
						 txt_namaz1.setText("Fajar\n--");
						 txt_namaz2.setText("Zohar\n--");
						 txt_namaz3.setText("Asr\n--");
						 txt_namaz4.setText("Magrib\n--");
						 txt_namaz5.setText("Isha\n--");
						 txt_namaz6.setText("Juma\n--");
					}else{
						txt_namaz1.setText("Fajar\n"+prayer.getP_fajar());
						txt_namaz2.setText("Zohar\n"+prayer.getP_zohar());
						txt_namaz3.setText("Asr\n"+prayer.getP_asr());
						txt_namaz4.setText("Magrib\n"+prayer.getP_magrib());
						txt_namaz5.setText("Isha\n"+prayer.getP_isha());
						txt_namaz6.setText("Juma\n"+prayer.getP_juma());
					 }						
					 
					 txt_namaz1.setTextSize(20);
					 txt_namaz2.setTextSize(20);
					 txt_namaz3.setTextSize(20);
					 txt_namaz4.setTextSize(20);
					 txt_namaz5.setTextSize(20);
					 txt_namaz6.setTextSize(20);
				 }
				 
				 // Walks the five daily prayers in order and stops at the first one later than
				 // now; the Friday time takes no part. For example, at 15:10 with asr at 15:45,
				 // fajr and zohar are passed and a 35-minute countdown to asr starts. If no prayer
				 // is later, no countdown starts and the title keeps the text set by Lang or
				 // onPreExecute.
				 str_currentTime = CurrentTime();			 
				 for(int i=0; i<5; i++){
					 if(i==0){
						 if(GetPrayer(prayer.getP_fajar(), str_currentTime)){
							 
							 if(str_mLang.equalsIgnoreCase("D")){
								 txt_counTitle.setText("Morgengebet f\u043f\u0457\u0405ngt an: ");
							 }else if(str_mLang.equalsIgnoreCase("E")){
								 txt_counTitle.setText("Fajar starts: ");
							 }
							 
							 GetTime(prayer.getP_fajar(), str_currentTime);
							 break;
						 }
					 }else if(i==1){
						 if(GetPrayer(prayer.getP_zohar(), str_currentTime)){
							 
							 if(str_mLang.equalsIgnoreCase("D")){
								 txt_counTitle.setText("Mittagsgebet f\u043f\u0457\u0405ngt an: ");
							 }else if(str_mLang.equalsIgnoreCase("E")){
								 txt_counTitle.setText("Zohar starts: ");
							 }
							 
							 GetTime(prayer.getP_zohar(), str_currentTime);
							 break;
						 }
					 }else if(i==2){
						 if(GetPrayer(prayer.getP_asr(), str_currentTime)){
							 
							 if(str_mLang.equalsIgnoreCase("D")){
								 txt_counTitle.setText("Nachmittagsgebet f\u043f\u0457\u0405ngt an: ");
							 }else if(str_mLang.equalsIgnoreCase("E")){
								 txt_counTitle.setText("Asr starts: ");
							 }
							 
							 GetTime(prayer.getP_asr(), str_currentTime);
							 break;
						 }
					 }else if(i==3){
						 if(GetPrayer(prayer.getP_magrib(), str_currentTime)){
							 
							 if(str_mLang.equalsIgnoreCase("D")){
								 txt_counTitle.setText("Abendgebet f\u043f\u0457\u0405ngt an: ");
							 }else if(str_mLang.equalsIgnoreCase("E")){
								 txt_counTitle.setText("Magrib starts: ");
							 }							 
							 
							 GetTime(prayer.getP_magrib(), str_currentTime);
							 break;
						 }
					 }else if(i==4){
						 if(GetPrayer(prayer.getP_isha(), str_currentTime)){
							 
							 if(str_mLang.equalsIgnoreCase("D")){
								 txt_counTitle.setText("Nachtgebet f\u043f\u0457\u0405ngt an: ");
							 }else if(str_mLang.equalsIgnoreCase("E")){
								 txt_counTitle.setText("Isha starts :");
							 }							 
							 
							 GetTime(prayer.getP_isha(), str_currentTime);
							 break;
						 }
					 }
				 }				

			 }else{
				
				 // Reached when nothing was added this fetch, i.e. an empty or unparseable reply
				 // or no "fajr" key. Every row shows dashes and no countdown starts.
				 if(str_mLang.equalsIgnoreCase("D")){
					 txt_namaz1.setText("Morgengebet\n -- ");
					 txt_namaz2.setText("Mittagsgebet\n -- ");
					 txt_namaz3.setText("Nachmittagsgebet\n -- ");
					 txt_namaz4.setText("Abendgebet\n -- ");
					 txt_namaz5.setText("Nachtgebet\n -- ");
					 txt_namaz6.setText("Freitagsgebet\n -- ");
					 txt_namaz1.setTextSize(12);
					 txt_namaz2.setTextSize(12);
					 txt_namaz3.setTextSize(10);
					 txt_namaz4.setTextSize(12);
					 txt_namaz5.setTextSize(12);
					 txt_namaz6.setTextSize(12);
					 
				 }else if(str_mLang.equalsIgnoreCase("E")){
					 txt_namaz1.setText("Fajar\n -- ");
					 txt_namaz2.setText("Zohar\n -- ");
					 txt_namaz3.setText("Asr\n -- ");
					 txt_namaz4.setText("Magrib\n -- ");
					 txt_namaz5.setText("Isha\n -- ");
					 txt_namaz6.setText("Juma\n -- ");
					 txt_namaz1.setTextSize(20);
					 txt_namaz2.setTextSize(20);
					 txt_namaz3.setTextSize(20);
					 txt_namaz4.setTextSize(20);
					 txt_namaz5.setTextSize(20);
					 txt_namaz6.setTextSize(20);
				 }

			 }
		 }
	}
	
	/**
	 * Sets the ten drawer labels and the counter title in the chosen language. That title is the
	 * text left showing when no prayer remains today.
	 */
	private void Lang(){	
			if(str_mLang.equalsIgnoreCase("D")){
				   txt_admin_one.setText("Gebetszeiten (Jamaat)");
				   txt_admin_two.setText("Ank\u043f\u0457\u0405ndigungen");
				   txt_admin_three.setText("Veranstaltungen");
				   txt_admin_four.setText("Passwort \u043f\u0457\u0405ndern");
				   txt_admin_5.setText("Fragen & Antworten");
				   txt_admin_6.setText("Info. Tafel");
				   txt_admin_7.setText("Duaa Anfragen");
				   txt_admin_8.setText("Profil updaten");
				   txt_admin_9.setText("Abmelden");
				   txt_admin_10.setText("Hilfe Anfragen");				   
				   txt_counTitle.setText("N\u043f\u0457\u0405chstes Gebet morgen");				  
			}else if(str_mLang.equalsIgnoreCase("E")){
				
				   txt_admin_one.setText("Prayer Times (Jamaat)");
				   txt_admin_two.setText("Announcements");
				   txt_admin_three.setText("Events");
				   txt_admin_four.setText("Change Password");
				   txt_admin_5.setText("Ask Imam");
				   txt_admin_6.setText("Notice Board");
				   txt_admin_7.setText("Duaa Requests");
				   txt_admin_8.setText("Edit Profile");
				   txt_admin_9.setText("Logout");
				   txt_admin_10.setText("Help Requests");				   
				   txt_counTitle.setText("Next prayer tomorrow");
			}	
	}

	/**
	 * Since super is not called, pressing back leaves this screen open.
	 */
	public void onBackPressed() {
		 //disabled
	}

}
