/*
 * Collects a masjid or prayer-place registration form, checks it on the device, and sends it to
 * the server through a RestClient. onCreate binds the views, fonts, type spinner and terms toggle,
 * and onResume calls Lang, which reads the saved language code into str_mLang and sets the labels
 * in German ("D") or English ("E"). The register button handler copies the trimmed field text into
 * string fields and validates it, then the private registerUser() posts a RegisterData. On success
 * it shows a dialog whose button leads to the login screen. Every message is picked by str_mLang,
 * so Lang must have run before any validation or result message is shown.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlenix.prayertimes.modal.RegisterData;
import com.zenlenix.prayertimes.network.OnResultListener;
import com.zenlenix.prayertimes.network.RestClient;
import com.zenlenix.prayertimes.utility.DialogUtils;
import com.zenlenix.prayertimes.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity{

	private static final String LOG_TAG = "Prayer";
	private static final int GOOGLE_API_CLIENT_ID = 0;
	/**
	 * Bound in onCreate; their trimmed text is copied into the string fields below on each
	 * register tap.
	 */
	private EditText nameET,emailET,pwdET,houseET,streetET,mobileET,postcodeET,countryET;
	/**
	 * Snapshot of the form taken by registerUser(View) and read by registerUser() and invokeWS;
	 * type is set by the spinner listener, not by a text field.
	 */
	private String name = "", email = "", password = "",type="", house_number = "",
			street = "", mobile = "", postcode = "",city = "",country = "";
	/**
	 * Terms-of-service flag toggled by tapping the checkbox image; registration goes ahead only
	 * while it is true.
	 */
	private boolean bol_terms=false;
	private ImageView image_checkBox;
	private Button btn_login,btn_sign_up;
	private ProgressDialog prgDialog;
	private Typeface font,font_bold;
	private TextView txt_terms,reg_title;
	/**
	 * str_mLang holds the language code read by Lang on each resume; each localized toast compares
	 * it with "D" and "E", and a code matching neither shows no message.
	 */
	private String MY_PREFS_NAME = "masjid",str_mLang;
	private SharedPreferences masjid_settings;
	private Dialog dialog;
	private RestClient restClient;
	private AutoCompleteTextView mAutocompleteCityTV;
	private Spinner type_spinner;
	/**
	 * Spinner entries; the position given to the spinner listener indexes straight into this list,
	 * so its order must match the adapter's.
	 */
	private List<String> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_register);

		try {
			font = Typeface.createFromAsset(getResources().getAssets(),"fonts/Rabelo Regular.ttf");
			font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

			reg_title =(TextView) findViewById(R.id.register_title);
			reg_title.setTypeface(font_bold);

			txt_terms = (TextView) findViewById(R.id.txt_terms);
			txt_terms.setTypeface(font);
			txt_terms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RegisterActivity.this,TermsConditons.class);
					startActivity(intent);
				}
			});
			nameET = (EditText) findViewById(R.id.registerName);
			emailET = (EditText) findViewById(R.id.registerEmail);
			pwdET = (EditText) findViewById(R.id.registerPassword);
			houseET = (EditText) findViewById(R.id.et_house_number);
			streetET = (EditText) findViewById(R.id.et_street);
			mobileET = (EditText) findViewById(R.id.et_number);
			postcodeET = (EditText) findViewById(R.id.et_postcode);
			mAutocompleteCityTV = (AutoCompleteTextView) findViewById(R.id.et_city);
			// City suggestions appear only once three characters have been typed.
			mAutocompleteCityTV.setThreshold(3);
			countryET = (EditText) findViewById(R.id.et_country);

			nameET.setTypeface(font);
			pwdET.setTypeface(font);
			emailET.setTypeface(font);
			houseET.setTypeface(font);
			streetET.setTypeface(font);
			mobileET.setTypeface(font);
			postcodeET.setTypeface(font);
			mAutocompleteCityTV.setTypeface(font);
			countryET.setTypeface(font);

			btn_login = (Button) findViewById(R.id.btnLinkToLoginScreen);
			btn_login.setTypeface(font_bold);
			btn_sign_up = (Button) findViewById(R.id.btnRegister);
			btn_sign_up.setTypeface(font);


			image_checkBox = (ImageView) findViewById(R.id.img_check);
			image_checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips bol_terms and swaps the check/uncheck image so the picture always
					// mirrors the flag.
					if (!bol_terms) {
						bol_terms = true;
						image_checkBox.setImageResource(R.drawable.check);
					} else if (bol_terms) {
						bol_terms = false;
						image_checkBox.setImageResource(R.drawable.uncheck);
					}
				}
			});


			// List order fixes spinner positions: position 0 is "MASJID", position 1 is
			// "PRAYER_PLACE".
			types =new ArrayList<String>();
			types.add("MASJID");
			types.add("PRAYER_PLACE");

			type_spinner = (Spinner)findViewById(R.id.sp_type);

			type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// For example, picking the second row gives position 1, so type becomes
					// "PRAYER_PLACE", which registerUser() later sends.
					type=types.get(position);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// Falls back to the first entry, "MASJID".
					type=types.get(0);
				}
			});

			// Built over the same types list the listener indexes, which keeps positions and
			// values aligned.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RegisterActivity.this,R.layout.spinner_item, types);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			type_spinner.setAdapter(dataAdapter);

			// Not cancelable, so the user cannot close it while a request runs; it is shown before
			// each request and closed in the result callback.
			prgDialog = new ProgressDialog(this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			// Must be set here because onResume runs after onCreate and Lang reads the language
			// code from these preferences.
			masjid_settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
			restClient = new RestClient(this);
		}catch (Exception e){
		}
	}
	/**
	 * Takes a View so it can serve as a click handler. Checks run in order: all nine fields
	 * filled, then the email format through Utility.validate, then bol_terms. The first failing
	 * check picks the toast, so an empty field is reported even when the email is also invalid.
	 */
	public void registerUser(View view){
		name = nameET.getText().toString().trim();
		email = emailET.getText().toString().trim();
		password = pwdET.getText().toString().trim();
		house_number = houseET.getText().toString().trim();
		street = streetET.getText().toString().trim();
		mobile = mobileET.getText().toString().trim();
		postcode  = postcodeET.getText().toString().trim();
		city = mAutocompleteCityTV.getText().toString().trim();
		country= countryET.getText().toString().trim();


		// Logs the type chosen in the spinner, which is sent with the request.
		Log.d("MasjidType","---------------------: "+type);

		// Values were trimmed first, so a field holding only spaces reaches this check as empty
		// text.
		if (Utility.isNotNull(name) && Utility.isNotNull(email) && Utility.isNotNull(password) && Utility.isNotNull(house_number) && Utility.isNotNull(street) && Utility.isNotNull(mobile) && Utility.isNotNull(postcode) && Utility.isNotNull(city)
				&& Utility.isNotNull(country)) {
			if (Utility.validate(email)) {
				if(bol_terms){
					registerUser();
				}
				else {
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Um unsere Dienste nutzen zu k\u043f\u0457\u0405nnen, m\u043f\u0457\u0405ssen Sie den Nutzungsbedingungen zustimmen.", Toast.LENGTH_LONG).show();
					}
					else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "In order to use our services, you must agree to Terms of Service.", Toast.LENGTH_LONG).show();
					}
				}

			} else {
				if(str_mLang.equalsIgnoreCase("D")){
					Toast.makeText(getApplicationContext(), "Bitte geben Sie eine g\u043f\u0457\u0405ltige E-Mail ein.", Toast.LENGTH_LONG).show();
				}
				else if(str_mLang.equalsIgnoreCase("E")){
					Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
				}

			}
		} else {
			if(str_mLang.equalsIgnoreCase("D")){
				Toast.makeText(getApplicationContext(), "Bitte f\u043f\u0457\u0405llen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
			}
			else if(str_mLang.equalsIgnoreCase("E")){
				Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
			}


		}
	}
	/**
	 * Builds the request from the snapshot fields: email fills username, login and email alike,
	 * and mobile goes into number. The progress dialog is shown first and closed as the first step
	 * of the callback.
	 */
	private void registerUser() {
		prgDialog.show();
		RegisterData params = new RegisterData();
		params.setUsername(email);
		params.setPassword(password);
		params.setType(type);
		params.setHouseNumber(house_number);
		params.setName(name);
		params.setStreet(street);
		params.setNumber(mobile);
		params.setLogin(email);
		params.setEmail(email);
		params.setPostcode(postcode);
		params.setCity(city);
		params.setCountry(country);
		restClient.getRegisterUser(params, new OnResultListener<Object>() {
			@Override
			public void onResult(Object result, boolean status, String errorMessage) {

				prgDialog.dismiss();
				Log.d("Register","--------------------: Status "+status);
				Log.d("Register","--------------------: errorMessage "+errorMessage);

				// A true status shows the confirmation dialog; otherwise any DialogUtils dialog is
				// hidden and a localized error toast is shown, while errorMessage is only logged.
				if(status) {
					AlertDialog();
				}else{
					DialogUtils.hideDialog();
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Ein Fehler ist aufgetreten. Bitte versuche es erneut.", Toast.LENGTH_LONG).show();
					}
					else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "An error has occurred. Please try again.", Toast.LENGTH_LONG).show();
					}
				}

				}

		});
	}
	/**
	 * Second registration path: posts hand-built JSON to Utility.BaseURL + "/register" through
	 * Utility.GetLoginInfo off the main thread, then maps the returned string to a message in
	 * onPostExecute.
	 */
	private class invokeWS extends AsyncTask<String, Void, String> {
		String re_result = "";
		JSONObject obj = null;
		@Override
		protected void onPreExecute() {
			prgDialog.show();
			// Clears Utility.user_data before the request starts.
			Utility.user_data.clear();

		}

		protected String doInBackground(String... params) {

			// Body keys mirror the RegisterData setters used by registerUser(), with email
			// repeated under username, login and email.
			re_result = Utility.GetLoginInfo(Utility.BaseURL+"/register","{\"username\": \""+email+"\", \"password\":\""+password+"\", \"type\": \""+type+"\", \"houseNumber\": \""+house_number+"\", \"name\": \""+name+"\", \"street\": \""+street+"\","
					+" \"number\": \""+mobile+"\", \"login\": \""+email+"\", \"email\": \""+email+"\", \"postcode\": \""+postcode+"\", \"city\": \""+city+"\", \"country\": \""+country+"\"}");


				try {
					obj = new JSONObject(re_result);
					// A reply that parses as a JSON object becomes "true", and a parse failure
					// becomes "Exception", so these are the two values doInBackground returns.
					re_result = "true";
				} catch (JSONException e) {
					re_result = "Exception";
					e.printStackTrace();
				}

			return re_result;
		}

		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(final String result) {
			// Hides the progress dialog before any message is shown.
			prgDialog.hide();

			if (result != null) {
				Log.d(LOG_TAG, "-----------------------: "+re_result);
				// Each branch compares case-insensitively with a fixed string; "true" leads to the
				// same confirmation dialog that registerUser() shows on success.
				if (result.equalsIgnoreCase("Exception")) {
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Ein Fehler ist aufgetreten. Bitte versuche es erneut.", Toast.LENGTH_LONG).show();
					}
					else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "An error has occurred. Please try again.", Toast.LENGTH_LONG).show();
					}
				} else if (result.equalsIgnoreCase("Username already exists, try again with different username.")) {
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Benutzername existiert bereits, versuchen Sie es erneut mit einem anderen Benutzernamen.", Toast.LENGTH_LONG).show();
					}
					else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "Username already exists, try again with different username.", Toast.LENGTH_LONG).show();
					}

				} else if (result.equalsIgnoreCase("EMAIL_NOT_ALLOWED_HOTMAIL")) {
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Hotmail erlaubt keine automatische Zustellung. Bitte verwenden Sie eine andere E-Mail.", Toast.LENGTH_LONG).show();
					}
					else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "Hotmail does not allow automatic delivery. Please use other email.", Toast.LENGTH_LONG).show();
					}
				}else if (result.equalsIgnoreCase("Verification code sent successfully.")) {
					// Copies the user_data reference into user_data1 before opening the email
					// verification screen.
					Utility.user_data1 = Utility.user_data;
					navigatetoHomeActivity();
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
				} else if (result.equalsIgnoreCase("true")) {
					AlertDialog();

				}
			}
		}

	}

	public void navigatetoHomeActivity(){
		// Opens VerifyEmail; FLAG_ACTIVITY_CLEAR_TOP closes the activities above it when an
		// instance already exists in the task.
		Intent homeIntent = new Intent(getApplicationContext(),VerifyEmail.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	/**
	 * Opens the login screen with no transition animation; it takes a View so it can be a click
	 * handler and is also called from the confirmation dialog's button.
	 */
	public void navigatetoLoginActivity(View view){
		Intent loginIntent = new Intent(getApplicationContext(),Login_Activity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(loginIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a language changed on another screen takes effect when the user
		// comes back here.
		Lang();
	}
	private void Lang() {
		// Reads the code saved under "ml": "D" gives German labels, "E" English, and any other
		// value leaves the layout's own text in place.
		str_mLang = masjid_settings.getString("ml", null);
		if(str_mLang.equalsIgnoreCase("D")){
			reg_title.setText("Registrieren");
			nameET.setHint("Name der Moschee");
			pwdET.setHint("Passwort");
			emailET.setHint("Email");
			streetET.setHint("Strasse");
			mobileET.setHint("Mobil");
			postcodeET.setHint("Postleitzahl");
			mAutocompleteCityTV.setHint("Stadt");
			countryET.setHint("Land");
			btn_login.setText("Anmelden");
			btn_sign_up.setText("Registrieren");
			txt_terms.setText("Ich bin mit der AGB einverstanden");

		}else if(str_mLang.equalsIgnoreCase("E")){
			reg_title.setText("Sign Up");
			nameET.setHint("Masjid name");
			pwdET.setHint("Password");
			emailET.setHint("Email");
			streetET.setHint("Street");
			mobileET.setHint("Mobile");
			postcodeET.setHint("PostCode");
			mAutocompleteCityTV.setHint("City");
			countryET.setHint("Country");
			btn_login.setText("Login");
			btn_sign_up.setText("Register");
			txt_terms.setText("i agree to the Terms of Service");
		}
	}
	private void HideKeyboard(View v) {
		// Hides the soft keyboard for the window that holds v.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	/**
	 * Builds a new title-less, non-cancelable dialog from alert_msg_dialog on each call, replacing
	 * the dialog field. Its transparent window background lets the layout's own shape show, and
	 * the done button is its only way out.
	 */
	public void AlertDialog(){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_msg_dialog);
		dialog.setCancelable(false);

		Button btn_count = (Button) dialog.findViewById(R.id.btn_done);

		TextView tv_d_header = (TextView) dialog.findViewById(R.id.d_header);
		tv_d_header.setTypeface(font_bold);
		TextView tv_d_text = (TextView) dialog.findViewById(R.id.txt_msg);
		tv_d_text.setTypeface(font);

		btn_count.setTypeface(font);

		btn_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation starts before the dismiss; both run within this one click.
				navigatetoLoginActivity(v);
				dialog.dismiss();
			}
		});

		dialog.show();
	}



}
