/*
 * Lets a user request a password-reset email for an address they type. Each time the screen
 * resumes, Lang reads the language code "ml" from the "masjid" shared preferences and labels the
 * screen in German ("D") or English ("E"); the same code later picks the toast texts. Tapping send
 * runs PostAskImam, which trims and checks the address and then starts the ForGotPassWord task.
 * That task shows a blocking progress dialog, passes the reset URL to Utility.GetLoginInfo on a
 * background thread and reduces the JSON reply to the server message or "Exception". Back on the
 * main thread it hides the dialog, shows the outcome and closes the screen on success.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {

    private EditText request_ed;

    private Button btn_sent;

    private String str_masg, str_mLang;

    private Typeface font, font_bold;

    private ProgressDialog prgDialog;

    private TextView txt_screenName;

    private SharedPreferences masjid_settings;

    private String MY_PREFS_NAME = "masjid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the email field is the
        // only input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);

        font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/DelicateSansBold.ttf");

        txt_screenName = (TextView) findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        request_ed = (EditText) findViewById(R.id.ed_from);
        request_ed.setTypeface(font);

        btn_sent = (Button) findViewById(R.id.btn_Sent);
        btn_sent.setTypeface(font_bold);
        btn_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PostAskImam();
            }
        });

        // Shown in the task's onPreExecute and dismissed in onPostExecute; being non-cancelable,
        // the back button cannot close it while a request is running.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        // Lang reads the language code from these preferences on every resume, and the toasts in
        // PostAskImam and onPostExecute compare against that value.
        masjid_settings = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);

    }


    /**
     * Emptiness is checked before format, so a blank field gets the "fill the form" toast rather
     * than the invalid-email one. Only an address that passes both checks starts the task. A
     * language code other than "D" or "E" shows no toast at all.
     */
    private void PostAskImam() {

        str_masg = request_ed.getText().toString().trim();

        if(Utility.isNotNull(str_masg)){
            if(Utility.validate(str_masg)) {
                // str_masg is a field rather than a task argument, so doInBackground reads the
                // address captured here.
                new ForGotPassWord().execute();
            }else{
                if(str_mLang.equalsIgnoreCase("D")){
                    Toast.makeText(getApplicationContext(),
                            "Bitte geben Sie eine g\u044cltige E-Mail ein.", Toast.LENGTH_LONG)
                            .show();
                }else if(str_mLang.equalsIgnoreCase("E")){
                    Toast.makeText(getApplicationContext(),
                            "Please enter valid Email id.", Toast.LENGTH_LONG)
                            .show();
                }

            }
        }else{

            if(str_mLang.equalsIgnoreCase("D")){
                Toast.makeText(getApplicationContext(),
                        "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG)
                        .show();
            }else if(str_mLang.equalsIgnoreCase("E")){
                Toast.makeText(getApplicationContext(),
                        "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG)
                        .show();
            }


        }

    }

    /**
     * The String result acts as a two-way flag: either the exact success message from the server,
     * or the literal "Exception" for every failure.
     */
    private class ForGotPassWord extends AsyncTask<String, Void, String> {

        /**
         * These fields hold the parsed reply. massage is read again in onPostExecute, so the
         * English success toast can show the server's own wording.
         */
        private String re_result = "", result = "", code = "", massage = "";
        JSONObject obj = null;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... sub) {

            // The address is encoded so characters like '+' or '&' reach the server unchanged
            String url = "https://www.masjid-backend.example/MasjidService/email/sendPasswordReset?email="+Uri.encode(str_masg);

            // Runs off the main thread. If the reply cannot be parsed as JSON, the catch below
            // turns it into "Exception".
            re_result = Utility.GetLoginInfo(url, "");
            try {
                obj = new JSONObject(re_result);
                // getString throws JSONException when the key is absent, so a reply lacking "code"
                // or "message" also ends up as "Exception".
                code = obj.getString("code");
                massage = obj.getString("message");

                // Success is decided by matching the message text, ignoring case, not by the code
                // value. For example, a reply with message "User not found" yields "Exception".
                if (massage.equalsIgnoreCase("Email is sent successfully.")) {
                    result = massage;
                }else {
                    result = "Exception";
                }


            } catch (JSONException e) {
                result = "Exception";
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();

            if (result != null) {
                // "Exception" covers both parse failures and server refusals, so the English toast
                // asks for a valid email in either case.
                if (result.equalsIgnoreCase("Exception")) {
                    if (str_mLang.equalsIgnoreCase("D")){
                        Toast.makeText(getApplicationContext(),
                                "Es ist ein Fehler aufgetreten.",
                                Toast.LENGTH_LONG).show();
                    }else if(str_mLang.equalsIgnoreCase("E")){
                        Toast.makeText(getApplicationContext(),
                                "Please enter a valid email.",
                                Toast.LENGTH_LONG).show();
                    }


                } else {
                    if (str_mLang.equalsIgnoreCase("D")){
                        Toast.makeText(getApplicationContext(),
                                "Email wurde erfolgreich gesendet.",
                                Toast.LENGTH_LONG).show();
                    }else if(str_mLang.equalsIgnoreCase("E")){
                        // English shows the server message as received; German uses a fixed
                        // sentence instead.
                        Toast.makeText(getApplicationContext(),massage,
                                Toast.LENGTH_LONG).show();
                    }

                    // The screen closes only on success, so after a failure the typed address
                    // stays in the field for another try.
                    finish();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Lang();
    }

    /**
     * Re-read on every resume, so a language change made on another screen applies when the user
     * comes back. Codes other than "D" or "E" leave the layout's own texts unchanged.
     */
    private void Lang() {

        str_mLang = masjid_settings.getString("ml", null);

        if (str_mLang.equalsIgnoreCase("D")) {

            txt_screenName.setText("Passwort Vergessen");
            request_ed.setHint("Ihr Email");
            btn_sent.setText("Senden");

        }

        else if (str_mLang.equalsIgnoreCase("E")) {

            txt_screenName.setText("Forgot Password");
            request_ed.setHint("Your Email");
            btn_sent.setText("Send");

        }

    }
}
