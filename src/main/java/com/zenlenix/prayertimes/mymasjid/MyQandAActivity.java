/*
 * Lets the user send a question to the Q and A service, reusing the request-form layout with the
 * sender field hidden. onCreate reads masjid_id and binds the views, and onResume calls Lang to
 * localise the texts and load str_mLang. The send button runs PostAskImam, which checks only the
 * question and starts an AskImam task. That task posts the user id and question text, toasts the
 * server's "message" and finishes the screen when "code" is "1".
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

public class MyQandAActivity extends Activity{
	
	private PreferencesShared masjid_settings;
	private String masjid_id,str_masg,str_mLang;
	private String str_from;
	private Typeface font, font_bold;
	private TextView txt_screenName,txt_anonymous;
	private EditText request_ed,from_ed,to_ed;
	private View view_from;
	private Button btn_sent;
	private ProgressDialog prgDialog;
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
		// This default title and the hint below are overwritten by Lang in onResume when "ml" is
		// "D" or "E".
		txt_screenName.setText("Questions and Answer");
		
		from_ed = (EditText)findViewById(R.id.ed_from);
		// The sender field and its divider view are hidden, and str_from is never placed in the
		// request body, so only the user id identifies the sender.
		from_ed.setVisibility(View.GONE);
		from_ed.setTypeface(font);
		view_from = (View)findViewById(R.id.view_from);
		view_from.setVisibility(View.GONE);
		
		to_ed = (EditText)findViewById(R.id.ed_to);
		to_ed.setTypeface(font);
		
		txt_anonymous = (TextView)findViewById(R.id.txt_anonymous);
		txt_anonymous.setVisibility(View.GONE);
		txt_anonymous.setTypeface(font);
		image_checkBox = (ImageView)findViewById(R.id.img_check);
		image_checkBox.setVisibility(View.GONE);
		// The toggle works as on the help screen, flipping bol_terms and the field states; the
		// checkbox starts hidden.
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
		request_ed.setHint("Your question");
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
	 * Only the question is validated; str_from is still read from the hidden field but does not
	 * affect whether the request is sent.
	 */
	private void PostAskImam() {
		str_masg = request_ed.getText().toString();
		if(bol_terms == false){
			str_from = from_ed.getText().toString();	
		}else if(bol_terms == true){
			str_from = "Anonymous";
		}
		if(Utility.isNotNull(str_masg)){
			new AskImam().execute();	
		}else{
			// No toast is shown for a language code other than "D" or "E".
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
	 * Sets str_mLang on each resume; PostAskImam relies on it for its toast text.
	 */
	private void Lang() {
		str_mLang = masjid_settings.getString("ml");
		if(str_mLang.equalsIgnoreCase("D")){
			txt_screenName.setText("Fragen & Antworten");
			request_ed.setHint("Anfrage fragen");
			btn_sent.setText("Senden");
		}else if(str_mLang.equalsIgnoreCase("E")){
			txt_screenName.setText("Questions and Answer");
			request_ed.setHint("Your question");
			btn_sent.setText("Send");
		}
	}

	/**
	 * Posts the question in the background. It shares prgDialog and the input fields with the
	 * activity, and massage holds the text toasted afterwards.
	 */
	private class AskImam extends AsyncTask<String, Void, String>{

		private String re_result = "";
		private String result="";
		private String code = "";
		private String massage = "";
		JSONObject obj = null;
		
		@Override
		protected String doInBackground(String... params) {

			String url = "https://www.prayerbackend.example/MasjidService/qanda/createQandA"; 
			// Here the user id is quoted as a string. Example: id 7 and question Why? give
			// {"userId":"7","qandatext":"Why?"}.
			String ac_code = "{\"userId\":\""+masjid_id+"\",\"qandatext\":"+JSONObject.quote(str_masg)+"}";
			re_result = Utility.GetLoginInfo(url,ac_code);
			try {
				obj = new JSONObject(re_result);
				// A "code" of "1" means success; the server's "message" is toasted in both
				// outcomes.
				code = obj.getString("code");
				massage = obj.getString("message");
				if(code.equalsIgnoreCase("1")){
					result = massage;
				}else{
					result = "Exception";
				}
			} catch (JSONException e) {
				// If parsing fails before "message" is read, massage keeps its initial empty
				// value.
				result = "Exception";
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			prgDialog.dismiss();
			if (result != null){
				if(result.equalsIgnoreCase("Exception")){
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
					// The screen closes only after a successful post, leaving the typed question
					// in place on failure.
					finish();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the post, and the non-cancelable dialog stays up until
			// onPostExecute dismisses it.
			prgDialog.show();
		}
	}
}
