/*
 * Shows a help-request form and posts the typed request and the sender's email to the backend's
 * help-requests endpoint. onCreate binds views and fonts and reads masjid_id from preferences;
 * onResume calls Lang, which loads the language code "ml" into str_mLang and localises the labels.
 * A tap on the send button runs PostAskImam, which validates the fields and starts an AskImam
 * task. AskImam shows the progress dialog, posts the request on a background thread, toasts the
 * outcome and closes the screen only on success. The dialog, field values and language code are
 * activity fields that the task reads.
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

public class MyHelpActivity extends Activity{
	
	private PreferencesShared masjid_settings;
	private String masjid_id,str_masg,str_mLang;
	private String str_from;
	private Typeface font, font_bold;
	private TextView txt_screenName,txt_anonymous;
	private EditText from_ed,to_ed,request_ed;
	private Button btn_sent;
	private ProgressDialog prgDialog;

	/**
	 * True means the request is sent as "Anonymous" instead of the typed email; PostAskImam reads
	 * it to choose str_from.
	 */
	private boolean bol_terms = false;
	private ImageView image_checkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_request);
		font = Typeface.createFromAsset(getResources().getAssets(),"fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(),"fonts/DelicateSansBold.ttf");
		masjid_settings = new PreferencesShared(this);
		masjid_id = masjid_settings.getString("masjid_id");
		txt_screenName = (TextView)findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);
		
		from_ed = (EditText)findViewById(R.id.ed_from);
		from_ed.setTypeface(font);
		to_ed = (EditText)findViewById(R.id.ed_to);
		to_ed.setTypeface(font);
		
		txt_anonymous = (TextView)findViewById(R.id.txt_anonymous);
		txt_anonymous.setVisibility(View.GONE);
		txt_anonymous.setTypeface(font);
		image_checkBox = (ImageView)findViewById(R.id.img_check);
		image_checkBox.setVisibility(View.GONE);
		// Each tap flips bol_terms and swaps the check icon. When checked, both address fields are
		// disabled so they cannot be edited; a second tap re-enables them.
		image_checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bol_terms == false){
					bol_terms = true;
					image_checkBox.setImageResource(R.drawable.check);
					from_ed.setClickable(false);
					to_ed.setClickable(false);
					from_ed.setEnabled(false);
					to_ed.setEnabled(false);
				}else if(bol_terms == true){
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
		btn_sent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)  {
				PostAskImam();
			}
		});
		// Instantiate Progress Dialog object
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
	}

	/**
	 * The message must pass Utility.isNotNull. The sender is either the literal "Anonymous" or a
	 * non-empty value that Utility.validate accepts; otherwise a localised toast explains why and
	 * nothing is sent.
	 */
	private void PostAskImam() {
		str_masg = request_ed.getText().toString();
		
		if(bol_terms == false){
			str_from = from_ed.getText().toString();
		}else if(bol_terms == true){
			str_from = "Anonymous";
		}
		if(Utility.isNotNull(str_masg)){
			// The comparison ignores case, so typing "anonymous" into the from field also skips
			// the email check.
			if(str_from.equalsIgnoreCase("Anonymous")){
				new AskImam().execute();
			}else if(Utility.isNotNull(str_from)){
				if(Utility.validate(str_from)){
					new AskImam().execute();
				}else{
					// str_mLang is set by Lang in onResume, which runs before any tap; for a code
					// other than "D" or "E" no toast appears.
					if(str_mLang.equalsIgnoreCase("D")){
						Toast.makeText(getApplicationContext(), "Bitte geben Sie eine gьltige E-Mail ein.", Toast.LENGTH_LONG).show();	
					}else if(str_mLang.equalsIgnoreCase("E")){
						Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
					}
				}
			}else{
				if(str_mLang.equalsIgnoreCase("D")){
					Toast.makeText(getApplicationContext(), "Bitte fьllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();	
				}else if(str_mLang.equalsIgnoreCase("E")){
					Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			if(str_mLang.equalsIgnoreCase("D")){
				Toast.makeText(getApplicationContext(), "Bitte fьllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();	
			}else if(str_mLang.equalsIgnoreCase("E")){
				Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Lang();
	}

	/**
	 * Re-reads "ml" on every resume, so a language change made elsewhere shows up when the user
	 * returns; any code other than "D" or "E" leaves the layout's own texts.
	 */
	private void Lang() {
		str_mLang = masjid_settings.getString("ml");
		if(str_mLang.equalsIgnoreCase("D")){
			txt_screenName.setText("Hilfe Anfragen");
			from_ed.setHint("Ihr Email");
			request_ed.setHint("Ihre anfragen");
			btn_sent.setText("Verцffentlichen");
		}else if(str_mLang.equalsIgnoreCase("E")){
			txt_screenName.setText("Help Request");
			from_ed.setHint("Your email");
			request_ed.setHint("Your request");
			btn_sent.setText("Publish");
		}
	}

	/**
	 * Posts the help request off the UI thread; massage carries the text that onPostExecute
	 * toasts.
	 */
	private class AskImam extends AsyncTask<String, Void, String>{

		private String re_result = "";
		private String result="";
		private String code = "";
		private String massage = "";
		JSONObject obj = null;
		
		@Override
		protected String doInBackground(String... params) {

			String url = Utility.BaseURL+"help-requests"; 
			String ac_code = "{\"helpRequestText\":"+JSONObject.quote(str_masg)+",\"requesterEmail\":"+JSONObject.quote(str_from)+",\"user\":{\"id\":"+masjid_id+"}}";
			// Utility.GetLoginInfo sends the body to url, and its reply string is parsed below.
			re_result = Utility.GetLoginInfo(url,ac_code);
			try {
				obj = new JSONObject(re_result);
				massage = "Your request posted successfully.";
				// A reply without a non-empty "id" is a failure and shows the server's "detail".
				String re_id = obj.optString("id");
				if(!re_id.isEmpty()){
					result = massage;
				}else{
					massage = obj.getString("detail");
					result = "Exception";
				}
				
			} catch (JSONException e) {
				// Reached when the reply is not JSON, or when it has no id and no "detail"; a
				// localised generic error from Utility.errorMessage is shown instead.
				result = "Exception";
				massage = Utility.errorMessage(str_mLang);
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened in onPreExecute; this runs on the UI thread.
			prgDialog.dismiss();
			if (result != null){
				if(result.equalsIgnoreCase("Exception")){
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
					// Only a successful post closes the screen, so on failure the user can retry
					// without retyping.
					finish();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground. Because the dialog is not cancelable,
			// it blocks further taps until the reply arrives.
			prgDialog.show();
		}
	}
}
