/*
 * Lets a user send feedback to the masjid's stored email address through a contact web call, then
 * shows the server's reply as a toast. onCreate wires the views and reads the recipient from
 * preferences. onResume loads the language code and relabels the screen. PostAskImam uses that
 * code for its validation toasts, so it depends on onResume having run first. After validation it
 * starts AskImam, which shows the progress dialog, sends the three encoded values off the main
 * thread, parses the JSON reply and closes the screen only on success.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends Activity {

    /**
     * Preferences wrapper; read once for the recipient email in onCreate and again for the
     * language code on every resume.
     */
    private PreferencesShared masjid_settings;
    private Typeface font, font_bold;
    private TextView txt_main, txt_screenName;
    private EditText from_ed, request_ed;
    /**
     * str_to is fixed in onCreate; str_from and str_masg are captured on each send and then read
     * by AskImam's background thread.
     */
    private String str_from, str_to, str_masg;
    private Button btn_sent;
    private ProgressDialog prgDialog;

    /**
     * Language code; only "D" and "E" change labels or produce validation toasts, and any other
     * value leaves the texts set in onCreate and the layout.
     */
    private String str_mLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so the form is visible before the
        // user taps a field.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.feedback);

        font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(this);

        // Recipient is read only here, so a change to "masjid_email" made while this screen is
        // open is not picked up.
        str_to = masjid_settings.getString("masjid_email");

        txt_screenName = (TextView) findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);
        // Title set in English here; Lang replaces it on resume when the code is "D".
        txt_screenName.setText("Feedback and Suggestions");

        txt_main = (TextView) findViewById(R.id.main_title);
        txt_main.setTypeface(font);

        from_ed = (EditText) findViewById(R.id.ed_from);
        from_ed.setTypeface(font);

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

        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while the request runs; only onPostExecute
        // closes it.
        prgDialog.setCancelable(false);
    }

    /**
     * Validation order: the message must be non-empty; the sender must be "Anonymous" or a
     * non-empty value that passes Utility.validate. For example, message "Hi" with sender
     * "anonymous" is sent unchecked, sender "" gives the blank-field toast, and sender "abc" gives
     * the invalid-email toast if validate rejects it.
     */
    private void PostAskImam() {

        str_masg = request_ed.getText().toString();
        str_from = from_ed.getText().toString();
        if (!Utility.isNotNull(str_masg)) {
            if(str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte fьllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
            } else if(str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }

        } else {
            // Checked before the email rule, so the word Anonymous in any case skips format
            // validation and is sent as the sender value.
            if (str_from.equalsIgnoreCase("Anonymous")) {
                new AskImam().execute();
            } else if (Utility.isNotNull(str_from)) {

                if (Utility.validate(str_from)) {
                    new AskImam().execute();

                } else {
                    if(str_mLang.equalsIgnoreCase("D")) {
                        Toast.makeText(getApplicationContext(), "Bitte geben Sie eine gьltige E-Mail ein.", Toast.LENGTH_LONG).show();
                    } else if(str_mLang.equalsIgnoreCase("E")) {
                        Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                if(str_mLang.equalsIgnoreCase("D")) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Bitte fьllen Sie das Formular aus, lassen Sie kein Feld leer.",
                            Toast.LENGTH_LONG).show();
                } else if(str_mLang.equalsIgnoreCase("E")) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Please fill the form, don't leave any field blank.",
                            Toast.LENGTH_LONG).show();

                }
            }

        }
    }

    /**
     * Background send; the returned string is "Exception" for any failure, and massage always
     * holds the text to show, whether that is the server's message or a localized error.
     */
    private class AskImam extends AsyncTask<String, Void, String> {
        private String re_result = "";
        private String result = "";
        private String code = "";
        private String massage = "";
        JSONObject obj = null;

        @Override
        protected String doInBackground(String... arg0) {

            // Each value is URL-encoded so spaces, '&' or '=' in the message cannot split the
            // query string.
            re_result = Utility
                    .GetLoginInfo(
                            "https://www.masjid-api.example/MasjidService/email/contactUs?emailTo="
                                    + encodeParam(str_to) + "&emailFrom=" + encodeParam(str_from)
                                    + "&messageBody=" + encodeParam(str_masg)
                            , "");

            try {
                obj = new JSONObject(re_result);
                code = obj.getString("code");
                massage = obj.getString("message");

                // Success is decided only by the exact message text, ignoring case; any other
                // reply text still reaches the toast but is classed as "Exception".
                if (massage.equalsIgnoreCase("Email is sent successfully.")) {

                    result = massage;
                } else {
                    result = "Exception";
                }
            } catch (JSONException e) {
                result = "Exception";
                // An unparsable reply or a missing "code"/"message" key lands here, and the toast
                // then shows the localized generic error instead.
                massage = Utility.errorMessage(str_mLang);
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            if (result != null) {

                if (result.equalsIgnoreCase("Exception")) {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG)
                            .show();

                } else {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG)
                            .show();
                    // Only a successful send closes the screen; on failure the form stays filled
                    // so the user can retry.
                    finish();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Show Prgress Dialog
            prgDialog.show();
        }

    }

    /**
     * String.valueOf turns a null into the text "null" instead of throwing; UTF-8 is always
     * available, so the checked exception is only rewrapped.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The language is reloaded on every resume, so a language change made elsewhere applies
        // when the user returns to this screen.
        Lang();

    }

    private void Lang() {
        // Must be set before any send, because PostAskImam dereferences str_mLang for its toasts.
        str_mLang = masjid_settings.getString("ml");

        if(str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Feedback und Vorschlдge");
            txt_main.setText("Vielen Dank, dass Sie sich die Zeit genommen haben, uns Ihr Feedback zu senden oder Vorschlдge fьr unsere Masjid Service zu machen.");
            from_ed.setHint("hr Email");
            request_ed.setHint("Ihre Nachricht");
            btn_sent.setText("Senden");

        } else if(str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Feedback and Suggestions");
            txt_main.setText("Thank you for taking the time to send us your feedback or share suggestions regarding our Masjid services.");
            from_ed.setHint("Your email");
            request_ed.setHint("Your message");
            btn_sent.setText("Send");

        }
    }

}
