/*
 * Shows the home screen for the masjid stored in preferences: its contact details, a twelve-entry
 * menu, a subscribe toggle, and today's jamaat times with a countdown to the next one. onCreate
 * binds views and opens the preferences store, so it must run before onResume, which re-reads the
 * stored masjid, applies German ("D") or English ("E") labels, checks the subscription, and starts
 * GetPrayerTimes. That task fills the shared lists Utility.PrayerAdapter and Utility.AzanAdapter
 * off the UI thread, then onPostExecute picks the first prayer still ahead and hands it to
 * GetTime, which fills the hoursToGo, minutesToGo and secondsToGo fields that CounterStart turns
 * into a running timer.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.modal.SubscribeMasjids;
import com.zenlenix.prayertimes.modal.UserSubscribe;
import com.zenlenix.prayertimes.network.OnResultListener;
import com.zenlenix.prayertimes.network.RestClient;
import com.zenlenix.prayertimes.utility.AzanTime;
import com.zenlenix.prayertimes.utility.DialogUtils;
import com.zenlenix.prayertimes.utility.PrayersTime;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for all twelve menu rows and the subscribe button itself. Text shown depends on
 * str_mLang, and any language code other than "D" or "E" leaves labels and toasts unchanged.
 */
public class MyHomeScreen extends Activity implements View.OnClickListener {

	/**
	 * font is applied to most text views and font_bold only to the header title; both are loaded
	 * from the app's assets once in onCreate.
	 */
	private Typeface font, font_bold;
	private ProgressDialog prgDialog;
	private RestClient restClient;
	private TextView txt_admin_one, txt_admin_two, txt_admin_three,
			txt_admin_four, txt_admin_5, txt_admin_6, txt_admin_7,
			txt_admin_8, txt_address, txt_mobile, txt_city,
			txt_country, txt_admin_9, txt_admin_10, txt_admin_11,
			txt_admin_12,txt_namazEmpty;

	private TextView txt_namaz1, txt_namaz2, txt_namaz3, txt_namaz4,
			txt_namaz5, txt_namaz6;

	private LinearLayout ll_one, ll_two, ll_three, ll_four, ll_five, ll_six,
			ll_seven, ll_eight, ll_nine, ll_ten, ll_11, ll_12,ll_namazTimes,ll_namazText;
	private RelativeLayout main_bg;
	private PreferencesShared masjid_settings;
	/**
	 * str_masjid_name starts as "" and is replaced from preferences; the value "none" marks that
	 * no masjid has been chosen and gates every menu entry except the first.
	 */
	private String str_masjid_name = "", str_masjid_number, str_masjid_country,
			str_masjid_city, str_masjid_address, str_mLang, str_mACM, str_mAJM,
			masjid_id = "";

	private TextView txt_title, txt_counTitle, txt_counter;
	private String str_currentTime;
	/**
	 * Holds the one running countdown so onPause and onPreExecute can cancel it before a new one
	 * is created.
	 */
	private CountDownTimer timer;
	/**
	 * Written by GetTime and read by CounterStart, so GetTime must always run first to set the
	 * duration.
	 */
	private int hoursToGo = 0, minutesToGo = 0, secondsToGo = 0;

	private TextView txt_subscribe;
	private LinearLayout ll_subscribe;
	/**
	 * Created empty in onCreate; subscription state is tracked through the subscribe label text,
	 * not this list.
	 */
	private List<SubscribeMasjids> sub_masajid;
	private String masjid_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locking to portrait avoids the recreation that a rotation would otherwise trigger while
		// the prayer task or a countdown is running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_home_activity);
		font = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/DelicateSansBold.ttf");
		// The subscribe row is the click target, while txt_subscribe inside it carries the label
		// that onClick reads to choose between subscribing and unsubscribing.
		ll_subscribe = (LinearLayout) findViewById(R.id.btn_subscribe);
		ll_subscribe.setOnClickListener(this);
		sub_masajid = new ArrayList<SubscribeMasjids>();

		txt_subscribe = (TextView) findViewById(R.id.txt_subscribe);
		txt_title= (TextView) findViewById(R.id.txt_header);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_country = (TextView) findViewById(R.id.txt_country);
		txt_counTitle = (TextView) findViewById(R.id.txt_counTitle);
		txt_counter = (TextView) findViewById(R.id.txt_counter);

		txt_mobile.setTypeface(font);
		txt_address.setTypeface(font);
		txt_city.setTypeface(font);
		txt_country.setTypeface(font);
		txt_counTitle.setTypeface(font);
		txt_counter.setTypeface(font);
		txt_subscribe.setTypeface(font);

		txt_namaz1 = (TextView) findViewById(R.id.txt_fajar);
		txt_namaz2 = (TextView) findViewById(R.id.txt_zohr);
		txt_namaz3 = (TextView) findViewById(R.id.txt_asr);
		txt_namaz4 = (TextView) findViewById(R.id.txt_magrib);
		txt_namaz5 = (TextView) findViewById(R.id.txt_isha);
		txt_namaz6 = (TextView) findViewById(R.id.txt_juma);

		txt_namaz1.setTypeface(font);
		txt_namaz2.setTypeface(font);
		txt_namaz3.setTypeface(font);
		txt_namaz4.setTypeface(font);
		txt_namaz5.setTypeface(font);
		txt_namaz6.setTypeface(font);

		// Must come after txt_title is bound above, because left_menu sets the bold typeface on
		// it.
		left_menu();

		// This dialog is shown by GetPrayerTimes.onPreExecute and dismissed in its onPostExecute;
		// it is not cancelable, so the user waits for both network calls.
		prgDialog = new ProgressDialog(this);

		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
		restClient = new RestClient(this);
		masjid_settings = new PreferencesShared(this);
		str_masjid_name = masjid_settings.getString("masjid_name");

		str_mAJM = masjid_settings.getString("ajm");
		str_mACM = masjid_settings.getString("acm");

		// The first launch has no stored name, so "none" is written and read back, which makes the
		// later equalsIgnoreCase("none") checks valid and marks that no masjid is selected yet.
		if (str_masjid_name == null) {
			masjid_settings.putString("masjid_name", "none");
			str_masjid_name = masjid_settings.getString("masjid_name");
		}

	}

	/**
	 * Binds the twelve menu labels and their clickable rows, the two prayer-time layouts and the
	 * empty-times message, and applies the fonts; every row shares this activity as its click
	 * listener.
	 */
	private void left_menu() {
		txt_admin_one = (TextView) findViewById(R.id.btn_admin_one);
		txt_admin_two = (TextView) findViewById(R.id.btn_admin_two);
		txt_admin_three = (TextView) findViewById(R.id.btn_admin_three);
		txt_admin_four = (TextView) findViewById(R.id.btn_admin_four);
		txt_admin_5 = (TextView) findViewById(R.id.btn_admin_five);
		txt_admin_6 = (TextView) findViewById(R.id.btn_admin_six);
		txt_admin_7 = (TextView) findViewById(R.id.btn_admin_seven);
		txt_admin_8 = (TextView) findViewById(R.id.btn_admin_eight);
		txt_admin_9 = (TextView) findViewById(R.id.btn_admin_nine);
		txt_admin_10 = (TextView) findViewById(R.id.btn_admin_ten);
		txt_admin_11 = (TextView) findViewById(R.id.btn_admin_11);
		txt_admin_12 = (TextView) findViewById(R.id.btn_admin_12);
		
		txt_namazEmpty = (TextView) findViewById(R.id.txt_namazEmpty);

		ll_one = (LinearLayout) findViewById(R.id.btn_one);
		ll_one.setOnClickListener(this);
		ll_two = (LinearLayout) findViewById(R.id.btn_two);
		ll_two.setOnClickListener(this);
		ll_three = (LinearLayout) findViewById(R.id.btn_three);
		ll_three.setOnClickListener(this);
		ll_four = (LinearLayout) findViewById(R.id.btn_four);
		ll_four.setOnClickListener(this);
		ll_five = (LinearLayout) findViewById(R.id.btn_five);
		ll_five.setOnClickListener(this);
		ll_six = (LinearLayout) findViewById(R.id.btn_six);
		ll_six.setOnClickListener(this);
		ll_seven = (LinearLayout) findViewById(R.id.btn_seven);
		ll_seven.setOnClickListener(this);
		ll_eight = (LinearLayout) findViewById(R.id.btn_eight);
		ll_eight.setOnClickListener(this);
		ll_nine = (LinearLayout) findViewById(R.id.btn_nine);
		ll_nine.setOnClickListener(this);
		ll_ten = (LinearLayout) findViewById(R.id.btn_ten);
		ll_ten.setOnClickListener(this);
		ll_11 = (LinearLayout) findViewById(R.id.btn_11);
		ll_11.setOnClickListener(this);
		ll_12 = (LinearLayout) findViewById(R.id.btn_12);
		ll_12.setOnClickListener(this);
		
		ll_namazTimes=(LinearLayout) findViewById(R.id.ll_namaz);
		ll_namazText=(LinearLayout) findViewById(R.id.ll_namaz_text);
		
		txt_title.setTypeface(font_bold);
		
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
		txt_admin_11.setTypeface(font);
		txt_admin_12.setTypeface(font);
		txt_namazEmpty.setTypeface(font);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Every detail is re-read on each resume, so values stored in preferences while another
		// screen was open show up here without restarting the activity.
		str_masjid_name = masjid_settings.getString("masjid_name");
		str_masjid_address = masjid_settings.getString("masjid_address");
		str_masjid_country = masjid_settings.getString("masjid_country");
		str_masjid_number = masjid_settings.getString("masjid_mobile");
		str_masjid_city = masjid_settings.getString("masjid_city");
		masjid_id = masjid_settings.getString("masjid_id");
		masjid_email = masjid_settings.getString("masjid_email");
		str_mLang = masjid_settings.getString("ml");

		// Lang sets every label first; the branch below then overrides only the first menu entry,
		// depending on whether a masjid is selected.
		Lang();
		// Runs on every resume, so the subscribe label is refreshed from the server after
		// returning from any other screen.
		getSubscription();

		// No masjid selected: the contact fields are blanked and both the times layout and the
		// empty-times message are hidden, so no prayer request is made.
		if (str_masjid_name.equalsIgnoreCase("none")) {
			if (str_mLang.equalsIgnoreCase("D")) {
				txt_admin_one.setText("Moschee ausw\u043f\u0457\u0405hlen");
				txt_address
						.setText("Bitte w\u043f\u0457\u0405hlen Sie die Moschee vom menu ausw\u043f\u0457\u0405hlen.");
			} else if (str_mLang.equalsIgnoreCase("E")) {
				txt_admin_one.setText("Select Masjid");
				txt_address.setText("Please select masjid from menu.");
			}

			txt_mobile.setText("");
			txt_city.setText("");
			txt_country.setText("");
			ll_namazText.setVisibility(View.GONE);
			ll_namazTimes.setVisibility(View.GONE);
		} else {
			if (str_mLang.equalsIgnoreCase("D")) {
				txt_admin_one.setText("Moschee wechseln");
			} else if (str_mLang.equalsIgnoreCase("E")) {
				txt_admin_one.setText("Change Masjid");
			}
			txt_title.setText(str_masjid_name);
			// Each part is trimmed before joining, so stored values "A ", " B" and "C" display as
			// "A, B, C".
			txt_address.setText(str_masjid_address.trim() + ", "
					+ str_masjid_city.trim() + ", " + str_masjid_country.trim());
			txt_mobile.setText(str_masjid_number);
			// The city view is reused to display the masjid's email address.
			txt_city.setText(masjid_email);
			// A new task instance is needed on each resume because an AsyncTask can be executed
			// only once.
			new GetPrayerTimes().execute();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume loads the times again and starts a new countdown
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Masjid search is the only entry that opens even when no masjid is selected; every other
		// row below first checks the "none" marker.
		if (v == ll_one) {
			Intent i = new Intent(
					getApplicationContext(),
					MosqueSearchActivity.class);
			// With CLEAR_TOP, if the target activity is already in the task, the activities above
			// it are closed and the existing one is brought to the front instead of being stacked
			// again.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);
		} else if (v == ll_two) {
			// Each guarded entry repeats this pattern: with no masjid selected it shows a toast in
			// the current language and opens nothing; otherwise it starts its screen with the same
			// CLEAR_TOP flag.
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MyPrayerTimes.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_three) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MyAnnouncementsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}
		} else if (v == ll_four) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MySchedulesActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}

		} else if (v == ll_five) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						AskImamActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_six) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						FeedBackActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_seven) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						ReqestPrayerActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}

		} else if (v == ll_eight) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MyQandAActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_nine) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MyNoticeBoard.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}

		} else if (v == ll_ten) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						ReportAbuseActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(i);
			}

		} else if (v == ll_11) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						ContactMasjidActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_12) {
			if (str_masjid_name.equalsIgnoreCase("none")) {
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(),
							"Bitte zuerst Moschee ausw\u043f\u0457\u0405hlen", Toast.LENGTH_LONG)
							.show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(),
							"Please select 'Masjid' first.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Intent i = new Intent(getApplicationContext(),
						MyHelpActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

		} else if (v == ll_subscribe) {
			// The label doubles as subscription state: "Subscribe" (any case) sends a subscribe
			// request, and any other text, normally "UnSubscribe", sends an unsubscribe request.
			if (txt_subscribe.getText().toString()
					.equalsIgnoreCase("Subscribe")) {
				subscribe();

			} else {
				unSubscribe();
			}
		}

	}

	/**
	 * Fetches the masjid's jamaat times and azan times in the background, stores them in the
	 * shared Utility lists, then on the UI thread fills the six time views and starts the
	 * countdown.
	 */
	private class GetPrayerTimes extends AsyncTask<String, Void, String> {
		String result = "", azan_result = "";

		@Override
		protected String doInBackground(String... params) {

			// For example, masjid_id "7" with stored acm "2" and ajm "1" gives BaseURL +
			// "azan-times/7/2/1"; the prayer URL needs only the id.
			String azan_url = Utility.BaseURL + "azan-times/" + masjid_id + "/"
					+ str_mACM + "/" + str_mAJM;
			String prayer_url = Utility.BaseURL + "prayer-times/user/"
					+ masjid_id;
			// The two requests run one after another on the background thread, so onPostExecute
			// waits for both.
			result = Utility.GetPrayerInfo(prayer_url);
			azan_result = Utility.GetPrayerInfo(azan_url);

			Log.d("Prayer", "URL----------------------: " + prayer_url);
			Log.d("Prayer", "Result----------------------: " + result);

			try {
				// An empty prayer response makes this constructor throw, which jumps to the catch
				// below; the azan parse after it is then skipped, so both lists stay empty.
				JSONObject prayerTimes = new JSONObject(result);
				// An empty azan response is replaced with "{}" so it parses, has("fajr") is false,
				// and only the azan block is skipped.
				JSONObject azanTimes = new JSONObject(TextUtils.isEmpty(azan_result) ? "{}" : azan_result);

				PrayersTime prayer = new PrayersTime();
				AzanTime azan = new AzanTime();

				// Only "fajr" is checked, but every key read below must also exist; a missing one
				// throws JSONException, which also skips the prayer block that follows.
				if (azanTimes.has("fajr")) {

					azan.setAzan_fajar(azanTimes.getString("fajr"));
					azan.setAzan_zohar(azanTimes.getString("zohar"));
					azan.setAzan_asr(azanTimes.getString("asr"));
					azan.setAzan_magrib(azanTimes.getString("maghrib"));
					azan.setAzan_isha(azanTimes.getString("isha"));
					azan.setSunrise(azanTimes.getString("sunrise"));
					azan.setSunset(azanTimes.getString("sunset"));
					azan.setCalcMethod(azanTimes.getString("calcMethod"));
					azan.setJuristicMethod(azanTimes
							.getString("juristicMethod"));
					Utility.AzanAdapter.add(azan);

				}
				if (!TextUtils.isEmpty(result) && prayerTimes.has("fajr")) {

					prayer.setP_Id(prayerTimes.getString("id"));
					prayer.setP_fajar(prayerTimes.getString("fajr"));
					prayer.setP_zohar(prayerTimes.getString("zohar"));
					prayer.setP_asr(prayerTimes.getString("asr"));
					prayer.setP_magrib(prayerTimes.getString("maghrib"));
					prayer.setP_isha(prayerTimes.getString("isha"));
					prayer.setP_juma(prayerTimes.getString("juma"));

				
					// onPostExecute reads only index 0, and onPreExecute clears this list, so
					// after one run it holds at most this single entry.
					Utility.PrayerAdapter.add(prayer);
				}

				Log.d("Prayer", "Prayer----------------------: "+Utility.PrayerAdapter.size());
				Log.d("Prayer", "Azan----------------------: "+ Utility.AzanAdapter.size());

			} catch (JSONException e) {

				Log.d("Prayer",
						"Exception----------------------: " + e.getMessage());
			}

			// The raw response is returned, but onPostExecute works from Utility.PrayerAdapter
			// rather than this value.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			prgDialog.dismiss();
	
			// An empty list means the response was empty, unparsable or had no "fajr", so the
			// "times not published" message is shown instead.
			if (Utility.PrayerAdapter.size() != 0) {
				ll_namazText.setVisibility(View.GONE);
				ll_namazTimes.setVisibility(View.VISIBLE);
				PrayersTime prayerTime = new PrayersTime();
				prayerTime = Utility.PrayerAdapter.get(0);
				if (str_mLang.equalsIgnoreCase("D")) {
					txt_namaz1.setText("Morgengebet\n"+prayerTime.getP_fajar());
					txt_namaz2.setText("Mittagsgebet\n"+prayerTime.getP_zohar());
					txt_namaz3.setText("Nachmittagsgebet\n"+prayerTime.getP_asr());
					txt_namaz4.setText("Abendgebet\n"+prayerTime.getP_magrib());
					txt_namaz5.setText("Nachtgebet\n"+prayerTime.getP_isha());
					txt_namaz6.setText("Freitagsgebet\n"+prayerTime.getP_juma());
					// The German labels use size 12, with size 10 for the afternoon prayer, while
					// the English labels below use 20.
					txt_namaz1.setTextSize(12);
					txt_namaz2.setTextSize(12);
					txt_namaz3.setTextSize(10);
					txt_namaz4.setTextSize(12);
					txt_namaz5.setTextSize(12);
					txt_namaz6.setTextSize(12);
			
				} else if (str_mLang.equalsIgnoreCase("E")) {
					txt_namaz1.setText("Fajar\n"+prayerTime.getP_fajar());
					txt_namaz2.setText("Zohar\n"+prayerTime.getP_zohar());
					txt_namaz3.setText("Asr\n"+prayerTime.getP_asr());
					txt_namaz4.setText("Magrib\n"+prayerTime.getP_magrib());
					txt_namaz5.setText("Isha\n"+prayerTime.getP_isha());
					txt_namaz6.setText("Juma\n"+prayerTime.getP_juma());
					txt_namaz1.setTextSize(20);
					txt_namaz2.setTextSize(20);
					txt_namaz3.setTextSize(20);
					txt_namaz4.setTextSize(20);
					txt_namaz5.setTextSize(20);
					txt_namaz6.setTextSize(20);
				
				}

				// Count down to the first prayer still ahead today
				str_currentTime = CurrentTime();
				// Only the five daily prayers are checked, in order, and the loop stops at the
				// first one later than now. For example, at "13:05" with fajr "05:00" and zohar
				// "13:30", fajr fails, zohar matches, and a 25-minute countdown starts. If none is
				// later, no timer starts and the title keeps its "next prayer tomorrow" text from
				// Lang or onPreExecute.
				for (int i = 0; i < 5; i++) {
					if (i == 0) {

						if (GetPrayer(prayerTime.getP_fajar(), str_currentTime)) {
							if (str_mLang.equalsIgnoreCase("D")) {
								txt_counTitle.setText("Morgengebet f\u043f\u0457\u0405ngt an: ");
							} else if (str_mLang.equalsIgnoreCase("E")) {
								txt_counTitle.setText("Fajar starts: ");
							}

							GetTime(prayerTime.getP_fajar(), str_currentTime);
							break;
						}
					} else if (i == 1) {
						if (GetPrayer(prayerTime.getP_zohar(), str_currentTime)) {
							if (str_mLang.equalsIgnoreCase("D")) {
								txt_counTitle.setText("Mittagsgebet f\u043f\u0457\u0405ngt an: ");
							} else if (str_mLang.equalsIgnoreCase("E")) {
								txt_counTitle.setText("Zohar starts: ");
							}
							GetTime(prayerTime.getP_zohar(), str_currentTime);
							break;
						}
					} else if (i == 2) {
						if (GetPrayer(prayerTime.getP_asr(), str_currentTime)) {

							if (str_mLang.equalsIgnoreCase("D")) {
								txt_counTitle
										.setText("Nachmittagsgebet f\u043f\u0457\u0405ngt an: ");
							} else if (str_mLang.equalsIgnoreCase("E")) {
								txt_counTitle.setText("Asr starts: ");
							}
							GetTime(prayerTime.getP_asr(), str_currentTime);
							break;

						}
					} else if (i == 3) {
						if (GetPrayer(prayerTime.getP_magrib(), str_currentTime)) {

							if (str_mLang.equalsIgnoreCase("D")) {
								txt_counTitle
										.setText("Abendgebet f\u043f\u0457\u0405ngt an: ");
							} else if (str_mLang.equalsIgnoreCase("E")) {
								txt_counTitle.setText("Magrib starts: ");
							}
							GetTime(prayerTime.getP_magrib(), str_currentTime);
							break;

						}
					} else if (i == 4) {
						if (GetPrayer(prayerTime.getP_isha(), str_currentTime)) {

							if (str_mLang.equalsIgnoreCase("D")) {
								txt_counTitle.setText("Nachtgebet f\u043f\u0457\u0405ngt an: ");
							} else if (str_mLang.equalsIgnoreCase("E")) {
								txt_counTitle.setText("Isha starts :");
							}
							GetTime(prayerTime.getP_isha(), str_currentTime);
							break;

						}
					}
				}
				

			} else {
				ll_namazText.setVisibility(View.VISIBLE);
				ll_namazTimes.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
			// Clearing both shared lists before the fetch keeps times from an earlier masjid or
			// run from being shown if this run adds nothing.
			prgDialog.show();
			Utility.PrayerAdapter.clear();
			Utility.AzanAdapter.clear();
			// A countdown from a previous run is stopped and the title reset, so a stale countdown
			// does not run into this run's result; on the first run Lang has already set the
			// title.
			if (timer != null) {
				timer.cancel();
				if (str_mLang.equalsIgnoreCase("D")) {
					txt_counTitle.setText("N\u043f\u0457\u0405chstes Gebet morgen");
				} else if (str_mLang.equalsIgnoreCase("E")) {
					txt_counTitle.setText("Next prayer tomorrow");
				}
				txt_counter.setText("");
			}
		}
	}

	/**
	 * Returns the current wall-clock time as "kk:mm", where hours run 1–24, so the hour after
	 * midnight is written as "24" rather than "00".
	 */
	private String CurrentTime() {
		Date c = new Date();
		SimpleDateFormat df = new SimpleDateFormat("kk:mm");
		c.getTime();
		return df.format(c);
	}

	/**
	 * Both strings are parsed with the same pattern onto the same default date, so the comparison
	 * is between times of day only. An equal time returns false, and a string that fails to parse
	 * also returns false, so that prayer is passed over.
	 */
	private boolean GetPrayer(String pTime, String cTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
		Date prayerTime, currentTime;
		try {
			prayerTime = sdf.parse(pTime);
			currentTime = sdf.parse(cTime);
			if (prayerTime.after(currentTime)) {
				return true;

			} else {
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void GetTime(String pTime, String cTime) {

		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");

		Date prayerTime;
		try {
			prayerTime = sdf.parse(pTime);
			Date currentTime = sdf.parse(cTime);

			// Both times share a date, so the difference is under a day and is positive whenever
			// GetPrayer returned true.
			long diff = prayerTime.getTime() - currentTime.getTime();

			// For a current time of "13:05" and a prayer at "18:47", diff is 20,520,000 ms, giving
			// 5 hours and 342 % 60 = 42 minutes.
			hoursToGo = (int) (diff / (60 * 60 * 1000));
			minutesToGo = (int) (diff / (60 * 1000) % 60);

			// Both inputs have minute precision, so this is always 0 when called after a
			// successful parse.
			secondsToGo = (int) (diff / 1000 % 60);
			CounterStart();

		} catch (ParseException e) {

			e.printStackTrace();
		}

	}

	private void CounterStart() {
		// Recombines the three fields into milliseconds; 0 h 25 min 0 s gives 1,500,000 ms.
		int timeInMillis = secondsToGo * 1000 + minutesToGo * 1000 * 60
				+ hoursToGo * 1000 * 60 * 60;
		// Storing the new timer in the field lets onPause and the next onPreExecute cancel it; the
		// tick interval is one second.
		timer = new CountDownTimer(timeInMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick re-derives the fields from the remaining time, so 1,500,000 ms shows
				// "00 hr 25 min 00 sec", and hours wrap at 24.
				int seconds = (int) (millisUntilFinished / 1000) % 60;
				int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
				int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
				String time = String.format("%02d hr %02d min %02d sec", hours,
						minutes, seconds);
				txt_counter.setText(time);
			}

			@Override
			public void onFinish() {
				// On reaching zero the display holds all zeros; the next prayer's countdown starts
				// only when GetPrayerTimes runs again on the next resume.
				txt_counter.setText("00 hr 00 min 00 sec");

			}
		}.start();
	}

	/**
	 * Sets every menu label, the empty-times message and the default countdown title for "D" or
	 * "E". The eighth entry is blank in both languages, and onResume may then replace the first
	 * entry's text.
	 */
	private void Lang() {

		if (str_mLang.equalsIgnoreCase("D")) {
			txt_admin_one.setText("Moschee wechseln");
			txt_admin_two.setText("Gebetszeiten (Jamaat)");
			txt_admin_three.setText("Ank\u043f\u0457\u0405ndigungen");
			txt_admin_four.setText("Veranstaltungen");
			txt_admin_5.setText("Imam fragen");
			txt_admin_6.setText("Feedback");
			txt_admin_7.setText("Um Duaa bitten");
			txt_admin_8.setText("");
			txt_admin_9.setText("Info. Tafel");
			txt_admin_10.setText("Missbrauch melden");
			txt_admin_11.setText("Contact Masjid");
			txt_admin_12.setText("Um Hilfe bitten");
			txt_namazEmpty.setText("Ausgew\u043f\u0457\u0405hlte Moschee hat die Gebetszeiten nicht ver\u043f\u0457\u0405ffentlicht.");
			// The default title stays on screen unless the prayer loop finds a later prayer and
			// overwrites it.
			txt_counTitle.setText("N\u043f\u0457\u0405chstes Gebet morgen");
			
		} else if (str_mLang.equalsIgnoreCase("E")) {
			txt_admin_one.setText("Change Masjid");
			txt_admin_two.setText("Prayer Times (Jamaat)");
			txt_admin_three.setText("Announcements");
			txt_admin_four.setText("Events");
			txt_admin_5.setText("Ask Imam");
			txt_admin_6.setText("Feedback");
			txt_admin_7.setText("Request Duaa");
			txt_admin_8.setText("");
			txt_admin_9.setText("Notice Board");
			txt_admin_10.setText("Report Abuse");
			txt_admin_11.setText("Contact Masjid");
			txt_admin_12.setText("Help Request");
			txt_namazEmpty.setText("Your selected Masjid has not publish the Prayer Times.");
			txt_counTitle.setText("Next prayer tomorrow");
			
		}

	}

	private void subscribe() {
		DialogUtils.showDialog(MyHomeScreen.this);
		// The request is keyed by the selected masjid's email as username, plus the push token
		// stored under "firebase_token" and the fixed OS value "ANDROID".
		UserSubscribe sub = new UserSubscribe();
		sub.setUsername(masjid_email);
		sub.setUserToken(masjid_settings.getString("firebase_token"));
		sub.setUserOS("ANDROID");

		restClient.getSubscribe(sub, new OnResultListener<Object>() {
			@Override
			public void onResult(Object object, boolean success, String error) {

				DialogUtils.hideDialog();
				String error_msg = "An error has occurred. Please try again.";
				// An empty response body is treated as success
				if (success || error.equalsIgnoreCase("End of input at line 1 column 1 path $")) {
					Log.d("Result",
							"------------------Subscribe: "
									+ object);
					// Flipping the label is what makes the next tap on the button call
					// unSubscribe.
					txt_subscribe.setText("UnSubscribe");

				} else {
					DialogUtils.hideDialog();
					Log.d("login", "Error Messagae: " + error);
					try {

						// The error text is tried as JSON; a non-empty "detail" replaces the
						// default English message, while text that is not JSON keeps the default.
						// The German toast always shows its fixed text.
						JSONObject json_result = new JSONObject(error);

						if (json_result.has("detail")
								&& !json_result.getString("detail").isEmpty()) {
							error_msg = json_result.getString("detail");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (str_mLang.equalsIgnoreCase("D")) {
						Toast.makeText(
								getApplicationContext(),
								"Ein Fehler ist aufgetreten. Bitte versuche es erneut.",
								Toast.LENGTH_LONG).show();
					} else if (str_mLang.equalsIgnoreCase("E")) {
						Toast.makeText(getApplicationContext(),
								error_msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Mirrors subscribe with the same request fields, and on success sets the label back to
	 * "Subscribe".
	 */
	private void unSubscribe() {
		DialogUtils.showDialog(MyHomeScreen.this);
				UserSubscribe sub = new UserSubscribe();
				sub.setUsername(masjid_email);
		sub.setUserToken(masjid_settings.getString("firebase_token"));
				sub.setUserOS("ANDROID");

		// Success, or the same empty-body parse message, counts as done; other errors show a toast
		// built from any "detail" field exactly as in subscribe.
		restClient.getunSubscribe(sub, new OnResultListener<Object>() {
			@Override
			public void onResult(Object object, boolean success, String error) {

				DialogUtils.hideDialog();
				String error_msg = "An error has occurred. Please try again.";
				// An empty response body is treated as success
				if (success
						|| error.equalsIgnoreCase("End of input at line 1 column 1 path $")) {
					Log.d("Result",
							"------------------Subscribe: "
									+ object);
					// Restoring this exact text makes onClick choose subscribe on the next tap.
					txt_subscribe.setText("Subscribe");

				} else {
					DialogUtils.hideDialog();
					Log.d("login", "Error Messagae: " + error);
					try {

						JSONObject json_result = new JSONObject(error);

						if (json_result.has("detail")
								&& !json_result.getString("detail").isEmpty()) {
							error_msg = json_result.getString("detail");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (str_mLang.equalsIgnoreCase("D")) {
						Toast.makeText(
								getApplicationContext(),
								"Ein Fehler ist aufgetreten. Bitte versuche es erneut.",
								Toast.LENGTH_LONG).show();
					} else if (str_mLang.equalsIgnoreCase("E")) {
						Toast.makeText(getApplicationContext(),
								error_msg, Toast.LENGTH_LONG).show();
					}

				}
			}
		});

	}

	/**
	 * Without a stored push token the subscribe button is hidden, so subscribe and unSubscribe can
	 * only be reached when a token exists; with one, the server's subscription list decides the
	 * label.
	 */
	private void getSubscription() {
		final String token = masjid_settings.getString("firebase_token");
		if (!TextUtils.isEmpty(token)) {
			ll_subscribe.setVisibility(View.VISIBLE);

			restClient.getSubscriptions(token, new OnResultListener<Object>() {
				@Override
				public void onResult(Object object, boolean success, String error) {
					String errorMsg = "An error has occurred. Please try again.";
					if (success) {
						
						Log.d("Result", "------------------:getSubscriptions "
								+ object);
						Gson gson = new Gson();
						// The result object is serialized back to JSON so getMasjidList can parse
						// it as a typed list of SubscribeMasjids.
						getMasjidList(gson.toJson(object));
					
					} else {

						DialogUtils.hideDialog();
						Log.d("login", "Error Messagae: " + error);
						try {

							JSONObject json_result = new JSONObject(error);

							if (json_result.has("detail")
									&& !json_result.getString("detail")
											.isEmpty()) {
								errorMsg = json_result.getString("detail");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (str_mLang.equalsIgnoreCase("D")) {
							Toast.makeText(
									getApplicationContext(),
									"Ein Fehler ist aufgetreten. Bitte versuche es erneut.",
									Toast.LENGTH_LONG).show();
						} else if (str_mLang.equalsIgnoreCase("E")) {
							Toast.makeText(getApplicationContext(), errorMsg,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} else {
			ll_subscribe.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses the subscription list and sets the label to "UnSubscribe" when any entry's user email
	 * equals masjid_email, ignoring case; otherwise it ends as "Subscribe". An empty string leaves
	 * the label as it was.
	 */
	private void getMasjidList(String result) {
		if (!TextUtils.isEmpty(result)) {
			Gson gson = new Gson();

			// The anonymous TypeToken subclass keeps the generic List<SubscribeMasjids> type at
			// runtime, which Gson needs to build typed elements instead of generic maps.
			Type type = new TypeToken<List<SubscribeMasjids>>() {
			}.getType();
			List<SubscribeMasjids> masjidList = gson.fromJson(
					result, type);
			// Reset first so that a list with no match, including an empty list, shows
			// "Subscribe".
			txt_subscribe.setText("Subscribe");

			for(SubscribeMasjids data:masjidList){
				Log.d("Data", "---------------------: data 1" +
						data.getMasjid_datae().getUserName());
				Log.d("Data", "---------------------: data 2" +
						masjid_email);

				// Already subscribed to the selected masjid
				if(data.getMasjid_datae().getUserEmail().equalsIgnoreCase(masjid_email)){
					
					// The loop does not break, so a later non-matching entry leaves this label in
					// place.
					txt_subscribe.setText("UnSubscribe");
					Log.d("Data", "---------------------: set");
				}
			}
		}
	}

}
