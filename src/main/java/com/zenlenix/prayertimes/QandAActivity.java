/*
 * Sends a question from the stored user to a fixed service address. onCreate hides the sender
 * field, its divider, the anonymous label and its check box, wires the Send button to PostAskImam
 * and builds the progress dialog. onResume then reads the language code and relabels the screen.
 * PostAskImam needs a non-empty question and starts AskImam, which posts the user id and text and
 * reads "code" and "message" from the reply. The message is toasted, and the screen closes only
 * when the code is "1".
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class QandAActivity extends Activity {
	
	private ProgressDialog prgDialog;
	private Typeface font;
	private Typeface font_bold;
    private TextView txt_screenName;
    private EditText from_ed;
    private EditText to_ed;
    private EditText request_ed;
    private Button btn_sent;
    private TextView txt_anonymous;
    private ImageView image_checkBox;
    private boolean bol_terms = false;
    
    private PreferencesShared masjid_settings;
	private User user_data;
    private String str_masg;
	private String masjid_id;
	private String str_mLang;
	private View view_from;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_request);
		//typeface
		AssetManager mgr = getResources().getAssets();
		font = Typeface.createFromAsset(mgr, "fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(mgr, "fonts/DelicateSansBold.ttf");
			
		masjid_settings = new PreferencesShared(QandAActivity.this);
		user_data = new User();
		user_data = masjid_settings.getObject("user_data", User.class);
		// The screen depends on "user_data" having been saved, since its id is taken here and sent
		// later as "userId".
		masjid_id = user_data.getUserId();
		
		txt_screenName = (TextView)findViewById(R.id.screen_title);
		txt_screenName.setTypeface(font_bold);

		from_ed = (EditText)findViewById(R.id.ed_from);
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
		image_checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			// When checked, both address fields are disabled and not clickable; when unchecked,
			// both are enabled again. The box is hidden in onCreate, so this can only run if it is
			// made visible.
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
		// This English hint stays until onResume's Lang call replaces it for "D".
		request_ed.setHint("Your question");
		request_ed.setTypeface(font);
		
		btn_sent = (Button) findViewById(R.id.btn_Sent);
		btn_sent.setTypeface(font_bold);
		btn_sent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PostAskImam();
			
			}
		});
		
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage("Please wait...");
		// Set Cancelable as False
		prgDialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		// A send still running must not leave its dialog on a closed screen.
		prgDialog.dismiss();
		super.onDestroy();
	}

	private void PostAskImam(){
		str_masg = request_ed.getText().toString().trim();
		
		// A blank or whitespace-only question shows a toast in the current language instead of
		// sending.
		if(Utility.isNotNull(str_masg)){
			new AskImam().execute();
			
		}else{
			
			// str_mLang is set by Lang in onResume, which runs before the user can tap Send.
			if(str_mLang.equalsIgnoreCase("D")){
				Toast.makeText(getApplicationContext(), "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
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
	 * "ml" is read again on every resume, so a language changed on another screen shows up on
	 * returning here.
	 */
	private void Lang(){
		
		str_mLang=masjid_settings.getString("ml");
		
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
	private class AskImam extends AsyncTask<String, Void, String> {
		private String re_result= "";
		private String result= "";
		private String code= "";
		private String massage= "";
		JSONObject obj = null;

		@Override
		protected void onPreExecute() {
			prgDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// This address is fixed here rather than built from Utility.BaseURL.
			String url = "http://www.service-host.example/MasjidService/qanda/createQandA";
			// values are escaped so quotes in the question keep the JSON valid
			String json = "{\"userId\":" + JSONObject.quote(masjid_id)
					+ ",\"qandatext\":" + JSONObject.quote(str_masg)
					+ "}";
            Log.d("Prayer", "URl----------------------: " + url);
            Log.d("Prayer", "JSOn----------------------: " + json);
			re_result = Utility.GetLoginInfo(url, json);
			
			try {
                  obj = new JSONObject(re_result);
				
				code = obj.getString("code");
				massage = obj.getString("message");
				
		// Only code "1" counts as success, and then the server's "message" becomes the result.
		// With any other code, the message is still kept in massage for the toast, but the result
		// is "Exception".
		if (code.equalsIgnoreCase("1")) {
					
					result = massage;
			
		}else{
			result="Exception";
		}
			} catch (JSONException e) {
				// If the reply is not valid JSON or lacks "code" or "message", massage is replaced
				// with Utility's error text for the current language.
				massage = Utility.errorMessage(str_mLang);
				result="Exception";
				e.printStackTrace();
			}
			return result;
          }

		@Override
		protected void onPostExecute(String response) {			
			prgDialog.dismiss();		
			if (response != null) {
				// Both paths toast the server message, or a failure message when parsing failed;
				// only success closes the screen.
				if (response.equalsIgnoreCase("Exception")) {
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}
}
