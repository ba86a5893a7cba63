/*
 * Lets the user write a duaa request and posts it as JSON to the server's "prayer-requests"
 * endpoint, tied to the masjid id stored in preferences. onCreate sets up the views, fonts and one
 * non-cancelable progress dialog. onResume calls Lang, which sets German or English labels from
 * the "ml" preference and keeps that language code for the validation toast. Pressing Send reads
 * the message, picks the sender (the email field, or "Anonymous" when the checkbox flag is set)
 * and starts AskImam. AskImam shows the dialog, posts in the background, and closes the screen
 * when the response carries a non-empty id.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqestPrayerActivity extends Activity {
	
	private TextView txt_screenName,txt_anonymous;
	private EditText from_ed,to_ed,request_ed;
	private ImageView image_checkBox;

	private ProgressDialog prgDialog;
	private Button btn_sent;
	private View view_from;
	private PreferencesShared masjid_settings;

	/**
	 * True means the request is sent as "Anonymous". The checkbox toggles it, and PostAskImam
	 * reads it to choose the sender.
	 */
	private boolean bol_terms= false;
	/**
	 * str_mLang is set only in Lang, which runs from onResume, so it is filled before any Send
	 * click can reach the validation branch.
	 */
	private String str_from,str_masg,str_mLang;
	private Typeface font,font_bold;
	/**
	 * Read once in onCreate and placed unquoted into the request body as the numeric user id.
	 */
	private String masjid_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_request);
		font = Typeface
				.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
		//get value from shared preferences
		 masjid_settings = new PreferencesShared(ReqestPrayerActivity.this);
		 masjid_id=masjid_settings.getString("masjid_id");
		
		txt_screenName=(TextView)findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);
		txt_screenName.setText("Request Duaa");
		
		from_ed=(EditText)findViewById(R.id.ed_from);
		// The email field and its divider are hidden, so unless anonymous is chosen the sender is
		// whatever text the hidden field holds, normally "".
		from_ed.setVisibility(View.GONE);
		from_ed.setTypeface(font);
		view_from=findViewById(R.id.view_from);
		view_from.setVisibility(View.GONE);
		
		to_ed=(EditText)findViewById(R.id.ed_to);
		to_ed.setTypeface(font);
		
		txt_anonymous=(TextView)findViewById(R.id.txt_anonymous);
		txt_anonymous.setVisibility(View.GONE);
		txt_anonymous.setTypeface(font);
		
		image_checkBox=(ImageView)findViewById(R.id.img_check);
		// The checkbox starts hidden, so its listener only acts if the view is made visible.
		image_checkBox.setVisibility(View.GONE);
		image_checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking disables both address fields so they can't be edited while anonymous;
				// unchecking turns them back on.
				if(!bol_terms){
					
					bol_terms=true;
					image_checkBox.setImageResource(R.drawable.check);
					from_ed.setClickable(false);
					to_ed.setClickable(false);
					from_ed.setEnabled(false);
					to_ed.setEnabled(false);
										
				}else if(bol_terms){
					bol_terms=false;
					image_checkBox.setImageResource(R.drawable.uncheck);
					from_ed.setClickable(true);
					to_ed.setClickable(true);
					from_ed.setEnabled(true);
					to_ed.setEnabled(true);
					
				}
			}
		});
		
		 
		 request_ed=(EditText)findViewById(R.id.ed_request);
		request_ed.setHint("Your prayer");
		request_ed.setTypeface(font);
		
		btn_sent=(Button)findViewById(R.id.btn_Sent);
		btn_sent.setTypeface(font_bold);
		btn_sent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PostAskImam();
			}
		});
		
		// A single dialog is reused across sends: onPreExecute shows it and onPostExecute
		// dismisses it. Because it can't be cancelled, the user can't leave it while a request
		// runs.
		prgDialog = new ProgressDialog(this);
		
		// Set Progress Dialog text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
		
		
	}

	
	/**
	 * Only the message is checked with Utility.isNotNull; the sender is not validated, so an empty
	 * email still posts.
	 */
	private void PostAskImam() {
		
		str_masg=request_ed.getText().toString();
		
		if(bol_terms==false){
			str_from=from_ed.getText().toString();
		}else if(bol_terms==true){
			str_from="Anonymous";
		}
		
		if(Utility.isNotNull(str_masg)){
			
			new AskImam().execute();
			
		}
		
		else if (str_mLang.equalsIgnoreCase("D")) {
 			// Language code "D" gives the German warning and "E" the English one; any other code
 			// shows no message when the text is empty.
 			Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
 		} else if (str_mLang.equalsIgnoreCase("E")) {
 			Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
 		}

		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reading the language on every resume means a language change saved elsewhere applies
		// when the user returns to this screen.
		Lang();
	}
	
	/**
	 * A new instance is created on each Send click, because an AsyncTask can run only once; its
	 * fields hold the state of that single run.
	 */
	private class AskImam extends AsyncTask<String, Void, String> {
		private String re_result="";
		private String result="";
		private String code= "";
		private String massage="";
		JSONObject obj=null;
		@Override
		protected String doInBackground(String... params) {
			// JSONObject.quote escapes the text into a JSON string, so a message of He said "hi"
			// is sent as "He said \"hi\"". masjid_id is inserted without quotes.
			re_result = Utility.GetLoginInfo(Utility.BaseURL+"prayer-requests",
				"{\"prayerRequestText\":"+JSONObject.quote(str_masg)+",\"requesterEmail\":"+JSONObject.quote(str_from)+",\"user\":{\"id\":"+masjid_id+"}}");
			
			try {
				// If the response is not a JSON object, or has no "id", getString throws
				// JSONException, which is caught below and turned into "Exception".
				obj = new JSONObject(re_result);
				
				massage = "Your request posted successfully.";
				
				// A non-empty id in the response is the only test for success.
				if(!obj.getString("id").isEmpty()){
					result=massage;
				}
				else{
					result="Exception";
				}
				
				
			} catch (JSONException e) {
				result="Exception";
				e.printStackTrace();
			}
			
			
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			prgDialog.dismiss();
			
			if (result!=null) {
				
				// On "Exception" the screen stays open so the user can try again; any other result
				// shows the toast and closes the activity.
				if(result.equalsIgnoreCase("Exception")){
					Toast.makeText(getApplicationContext(), massage,
							Toast.LENGTH_LONG).show();
					
				}
				else{
					Toast.makeText(getApplicationContext(), massage,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}

		}
		
		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}
		

	}
	
	/**
	 * Only codes "D" and "E" change the labels; any other value keeps the layout defaults and the
	 * English title and hint set in onCreate.
	 */
	private void Lang(){

		str_mLang = masjid_settings.getString("ml");

		if (str_mLang.equalsIgnoreCase("D")) {
			txt_screenName.setText("Um Duaa bitten");
			from_ed.setHint("Ihr Email");
			txt_anonymous.setText("Anonym");
			request_ed.setHint("Ihre bitte um Dua eingeben");
			btn_sent.setText("Senden");
			
		} else if (str_mLang.equalsIgnoreCase("E")) {
			txt_screenName.setText("Request Duaa");
			from_ed.setHint("Your Email");
			txt_anonymous.setText("Anonymous");
			request_ed.setHint("Your prayer");
			btn_sent.setText("Send");
		}

	}
	
}
