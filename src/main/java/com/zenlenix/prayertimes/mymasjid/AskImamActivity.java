/*
 * Screen for sending a question to the imam of the masjid kept in the masjid preferences. onCreate
 * wires up the form and a non-cancelable progress dialog, and onResume applies German or English
 * labels from the ml preference. The send button runs PostAskImam, which checks the message and
 * the sender and then starts the AskImam task. That task sends the question as JSON, shows the
 * outcome as a toast and closes the screen only on success. The anonymous check box toggles
 * bol_terms, which decides whether the sender comes from the email field or is set to Anonymous.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AskImamActivity extends Activity {
    /**
     * True while the anonymous box is ticked; PostAskImam then sends Anonymous instead of the
     * typed address.
     */
    private boolean bol_terms = false;
    private ImageView image_checkBox;
    private TextView txt_screenName, txt_anonymous;
    private Button btn_sent;
    private Typeface font, font_bold;
    private EditText from_ed, to_ed, request_ed;
    private SharedPreferences masjid_settings;
    private String MY_PREFS_NAME = "masjid";
    private String str_from, str_to, str_masg, str_mLang, masjid_id = "";
    private ProgressDialog prgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_request);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
        masjid_settings = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_to = masjid_settings.getString("masjid_email", null);
        // Stored masjid id. AskImam inserts it unquoted as the user id in the JSON body, so it has
        // to be a numeric string for the body to stay valid JSON.
        masjid_id= masjid_settings.getString("masjid_id", null);
        // View value
        txt_screenName = (TextView) findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        from_ed = (EditText) findViewById(R.id.ed_from);
        from_ed.setTypeface(font);

        to_ed = (EditText) findViewById(R.id.ed_to);
        to_ed.setTypeface(font);

        txt_anonymous = (TextView) findViewById(R.id.txt_anonymous);
        txt_anonymous.setTypeface(font);

        image_checkBox = (ImageView) findViewById(R.id.img_check);
        image_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (bol_terms == false) {
                    bol_terms = true;
                    image_checkBox.setImageResource(R.drawable.check);
                    // While the sender is anonymous the address fields are disabled; unticking the
                    // box enables them again.
                    from_ed.setClickable(false);
                    to_ed.setClickable(false);
                    from_ed.setEnabled(false);
                    to_ed.setEnabled(false);

                } else if (bol_terms == true) {

                    bol_terms = false;
                    image_checkBox.setImageResource(R.drawable.uncheck);
                    from_ed.setClickable(true);
                    to_ed.setClickable(true);
                    from_ed.setEnabled(true);
                    to_ed.setEnabled(true);

                }

            }
        });

        request_ed = (EditText) findViewById(R.id.ed_request);
        request_ed.setTypeface(font);

        btn_sent = (Button) findViewById(R.id.btn_Sent);
        btn_sent.setTypeface(font_bold);
        btn_sent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PostAskImam();

            }
        });

        // Instantiate Progress Dialog object
        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
    }

    /**
     * Checks run in this order: the message must be non-empty, then the sender must be either
     * Anonymous or a non-empty address that Utility.validate accepts. Only then is the task
     * started; otherwise a toast in the current language explains what is missing.
     */
    private void PostAskImam() {
        // check Edit text
        str_masg = request_ed.getText().toString().trim();

        if (bol_terms == false) {
            str_from = from_ed.getText().toString().trim();
        } else if (bol_terms == true) {
            str_from = "Anonymous";
        }

        if (Utility.isNotNull(str_masg)) {

            // The comparison ignores case, so typing anonymous into the email field is handled
            // like the ticked box and skips address validation.
            if (str_from.equalsIgnoreCase("Anonymous")) {
                new AskImam().execute();

            } else if (Utility.isNotNull(str_from)) {

                if (Utility.validate(str_from)) {
                    new AskImam().execute();
                } else {
                    // str_mLang is set by Lang in onResume; any value other than D or E shows no
                    // message at all.
                    if (str_mLang.equalsIgnoreCase("D")) {
                        Toast.makeText(getApplicationContext(), "Bitte geben Sie eine g\u00fcltige E-Mail ein.",
                                Toast.LENGTH_LONG).show();
                    } else if (str_mLang.equalsIgnoreCase("E")) {
                        Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                if (str_mLang.equalsIgnoreCase("D")) {
                    Toast.makeText(getApplicationContext(),
                            "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG)
                            .show();
                } else if (str_mLang.equalsIgnoreCase("E")) {
                    Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.",
                            Toast.LENGTH_LONG).show();
                }
            }

        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.",
                        Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is re-read on every resume, so a change made elsewhere takes effect when
        // the user returns. PostAskImam and AskImam both use the str_mLang set here.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml", null);
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Imam fragen");
            from_ed.setHint("Ihr Email");
            txt_anonymous.setText("Anonym");
            request_ed.setHint("Ihre Nachricht");
            btn_sent.setText("Senden");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Ask Imam");
            from_ed.setHint("Your Email");
            txt_anonymous.setText("Anonymous");
            request_ed.setHint("Your message");
            btn_sent.setText("Send");
        }
    }

    /**
     * Posts the question in the background. It reads the outer fields str_masg, str_from and
     * masjid_id rather than its parameters, so PostAskImam must set them before execute.
     * doInBackground returns either the success text or the marker Exception, and massage carries
     * the text to show in both cases.
     */
    private class AskImam extends AsyncTask<String, Void, String> {
        private String re_result = "";
        private String result = "";
        private String code = "";
        private String massage = "";
        JSONObject obj = null;

        @Override
        protected String doInBackground(String... params) {

            String url = Utility.BaseURL + "qand-as";

            // user text is quoted so that quotes and line breaks keep the JSON valid
            String con = "{\"qandatext\":" + JSONObject.quote(str_masg) + ",\"requesterEmail\":" + JSONObject.quote(str_from) + ",\"user\":{\"id\":"+masjid_id+"}}";

            // For example, message Salam, sender Anonymous and id 7 produce
            // {"qandatext":"Salam","requesterEmail":"Anonymous","user":{"id":7}}. The response
            // text returned here is parsed below.
            re_result = Utility.GetLoginInfo(url,con);
            Log.d("Prayer", "----------------------: " + url);
            Log.d("Prayer", "----------------------: " + con);
            try {

                Log.d("Prayer", "----------------------: " + re_result);

                // A response that is not a JSON object throws JSONException, which leads to the
                // generic localized error.
                obj = new JSONObject(re_result);

                // The success text is English whatever str_mLang is.
                massage = "Your request posted successfully.";
                // Success is judged only by a non-empty id in the reply. Otherwise the server's
                // detail text is shown; if detail is also missing, getString throws and the
                // generic error is used instead.
                if (!obj.optString("id").isEmpty()) {
                    result = massage;

                } else {
                    massage = obj.getString("detail");
                    result = "Exception";
                }

            } catch (JSONException e) {
                result = "Exception";
                massage = Utility.errorMessage(str_mLang);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();

            // doInBackground sets result on every path, so it is never null here. Both outcomes
            // toast massage, but only success closes the screen, so a failed question can be
            // edited and sent again.
            if (result != null) {

                if (result.equalsIgnoreCase("Exception")) {

                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                    finish();

                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Because the dialog cannot be cancelled,
            // the form stays blocked until onPostExecute dismisses it.
            prgDialog.show();
        }
    }

}
