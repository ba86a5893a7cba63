/*
 * Sends an abuse report as an email to the masjid address stored in preferences. onCreate reads
 * that address and wires two controls: a checkbox image that toggles anonymous mode, and the send
 * button, which calls PostAskImam to check the message and the sender before starting AskImam.
 * AskImam sends the three values as URL-encoded query parameters and counts only the exact success
 * message in the JSON reply as success, closing the screen in that case. Lang, called from
 * onResume, sets str_mLang and the German or English labels that the validation toasts depend on.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportAbuseActivity extends Activity {

	private EditText  from_ed, to_ed, request_ed;
	private ImageView image_checkBox;
	private Button btn_sent;
	private Typeface font, font_bold;
	private TextView txt_screenName, txt_anonymous;
	private ProgressDialog prgDialog;
	private SharedPreferences masjid_settings;
	private String str_mLang, str_from, str_to, str_masg;
	/**
	 * True while the anonymous box is ticked; the sender fields are then disabled and the sender
	 * becomes the fixed word Anonymous.
	 */
	private boolean bol_terms = false;
	private String MY_PREFS_NAME = "masjid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_request);
		font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
		
		masjid_settings = getSharedPreferences(MY_PREFS_NAME,Context.MODE_PRIVATE);
		// The recipient is read once here; the text in to_ed is never used as the address.
		str_to = masjid_settings.getString("masjid_email", null);
		txt_screenName = (TextView)findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);
		
		from_ed = (EditText)findViewById(R.id.ed_from);
		from_ed.setTypeface(font);
		
		to_ed = (EditText)findViewById(R.id.ed_to);
		to_ed.setTypeface(font);
		
		txt_anonymous = (TextView)findViewById(R.id.txt_anonymous);
		txt_anonymous.setTypeface(font);
		
		image_checkBox = (ImageView)findViewById(R.id.img_check);
		image_checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each tap flips the flag and swaps the check image, disabling both address fields
				// when anonymous and enabling them again when not.
				if (!bol_terms) {
					
					bol_terms = true;
					image_checkBox.setImageResource(R.drawable.check);
					from_ed.setClickable(false);
					to_ed.setClickable(false);
					from_ed.setEnabled(false);
					to_ed.setEnabled(false);					
				}
				else if(bol_terms){
					
					bol_terms = false;
					image_checkBox.setImageResource(R.drawable.uncheck);
					from_ed.setClickable(true);
					to_ed.setClickable(true);
					from_ed.setEnabled(true);
					to_ed.setEnabled(true);
				}
			}
		});
		request_ed = (EditText)findViewById(R.id.ed_request);
		request_ed.setTypeface(font);
		
		btn_sent = (Button)findViewById(R.id.btn_Sent);
		btn_sent.setTypeface(font_bold);
		
		btn_sent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PostAskImam();
			}
		});
		prgDialog = new ProgressDialog(ReportAbuseActivity.this);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
	}
	private void PostAskImam() {

		str_masg = request_ed.getText().toString();
		if (!bol_terms) {
			
			str_from = from_ed.getText().toString();			
		}else if(bol_terms){
			
			str_from = "Anonymous";
		}
		if (Utility.isNotNull(str_masg)) {
			
			// A sender typed as Anonymous, in any letter case, also skips the email check, the
			// same as ticking the box.
			if (str_from.equalsIgnoreCase("Anonymous")) {
				
				new AskImam().execute();
			}
			else if (Utility.isNotNull(str_from)) {
				
				// A typed sender must pass Utility.validate; if it fails, an invalid email toast
				// is shown and nothing is sent.
				if (Utility.validate(str_from)) {
					
					new AskImam().execute();					
				}else {				
					if (str_mLang.equalsIgnoreCase("D")) {
						Toast.makeText(getApplicationContext(), "Bitte geben Sie eine g\u00fcltige E-Mail ein.", Toast.LENGTH_LONG).show();
					} else if (str_mLang.equalsIgnoreCase("E")) {
						Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
					}
				}			
			}else {			
				if (str_mLang.equalsIgnoreCase("D")) {
					Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
				} else if (str_mLang.equalsIgnoreCase("E")) {
					Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
				}
			}			
		}else {		
			if (str_mLang.equalsIgnoreCase("D")) {
				Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
			} else if (str_mLang.equalsIgnoreCase("E")) {
				Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	private class AskImam extends AsyncTask<String, Void, String> {

		private String re_result = "";
		private String link,result = "", code="", massage="";
		JSONObject obj = null;
		@Override
		protected String doInBackground(String... params) {
			
			// Each value is URL-encoded so that spaces, & or = in the message cannot split the
			// query string; a null value reaches the server as the text null because encodeParam
			// uses String.valueOf.
			link = "https://www.prayer-service.example/MasjidService/email/contactUs?emailTo="+encodeParam(str_to)+"&emailFrom="+encodeParam(str_from)+"&messageBody="+encodeParam(str_masg);		
			re_result = Utility.GetLoginInfo(link, "");	
			try {
				obj = new JSONObject(re_result);
				code = obj.getString("code");
				massage = obj.getString("message");
				// Success depends only on the message text, compared case-insensitively, and the
				// code field plays no part. Any other message sets the result to Exception, so the
				// server's message is toasted and the screen stays open.
				if (massage.equalsIgnoreCase("Email is sent successfully.")) {
					
					result = massage;
				}else{
					
					result = "Exception";
				}
				
			} catch (JSONException e) {
				// When the reply cannot be parsed, the toast shows Utility.errorMessage for the
				// current language instead of a server message.
				result = "Exception";
				massage = Utility.errorMessage(str_mLang);
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			
			prgDialog.show();				
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			prgDialog.dismiss();
			if (result != null) {
				
				// Both branches show the message; only success closes the screen.
				if (result.equalsIgnoreCase("Exception") ) {
					
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
				}
				else{
					
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();					
					finish();				
				}			
			}			
		}		
	}	
	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch only turns a
			// checked exception that cannot occur into an unchecked one.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Lang();
	}

	private void Lang() {
		// Re-read on every resume, so a language change made on another screen appears when the
		// user returns here.
		str_mLang = masjid_settings.getString("ml", null);
		if (str_mLang.equalsIgnoreCase("D")) {
			txt_screenName.setText("Missbrauch melden");
			from_ed.setHint("Ihr Email");
			txt_anonymous.setText("Anonym");
			request_ed.setHint("Ihre Nachricht");
			btn_sent.setText("Senden");
		} else if (str_mLang.equalsIgnoreCase("E")) {
			txt_screenName.setText("Report Abuse");
			from_ed.setHint("Your Email");
			txt_anonymous.setText("Anonymous");
			request_ed.setHint("Your message");
			btn_sent.setText("Send");
		}		
	}
}
