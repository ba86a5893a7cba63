/*
 * Lets the user post a help request. onCreate loads the stored user, binds the text field and the
 * publish button, and builds the progress dialog. onResume sets str_mLang and the labels, and the
 * empty-field toast in SetPrayerTime relies on that value. Publishing runs SentAnnouncement, which
 * sends the user id and trimmed text through Utility.GetLoginInfo off the UI thread and reads
 * "code" and "message" from the JSON reply. onPostExecute shows that message and closes the screen
 * only when the code is "1".
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateHelpActivity extends Activity {
    private PreferencesShared masjid_settings;
    private String str_mLang, str_announcment, str_userId;
    private Typeface font, font_bold;
    private EditText announcment_ed;
    private TextView txt_screenName;
    private Button btn_sentAnnouncement;
    private User user_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open, so it shows only after the user taps the field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_help);

        font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Rabelo Regular.ttf");

        font_bold = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(CreateHelpActivity.this);
        user_data = new User();
        user_data = masjid_settings.getObject("user_data", User.class);
        str_userId = user_data.getUserId();

        txt_screenName = (TextView) findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        announcment_ed = (EditText) findViewById(R.id.ed_announments);
        announcment_ed.setTypeface(font);

        btn_sentAnnouncement = (Button) findViewById(R.id.btn_Sent);
        btn_sentAnnouncement.setTypeface(font_bold);
        btn_sentAnnouncement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SetPrayerTime();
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

    private void SetPrayerTime() {
        // Whitespace around the text is removed here, and this trimmed text is what
        // SentAnnouncement sends to the server.
        str_announcment = announcment_ed.getText().toString().trim();

        if (Utility.isNotNull(str_announcment)) {
            new SentAnnouncement().execute();
        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(
                        getApplicationContext(),
                        "Bitte f\u043f\u0457\u0405llen Sie das Formular aus, lassen Sie kein Feld leer.",
                        Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(),
                        "Please fill the form, don't leave any field blank.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the labels and str_mLang follow a language change made on
        // another screen.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Hilfe Anfragen");

            announcment_ed.setHint("Ank\u043f\u0457\u0405ndigung hilfe anfragen");
            btn_sentAnnouncement.setText("Ver\u043f\u0457\u0405ffentlichen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Publish Help Request");

            announcment_ed.setHint("Type request");
            btn_sentAnnouncement.setText("Publish");
        }

    }

    private ProgressDialog prgDialog;

    private class SentAnnouncement extends AsyncTask<String, Void, String> {
        private String re_result = "";
        private String result = "";
        private String code = "";
        private String massage = "";
        private JSONObject obj = null;

        @Override
        protected String doInBackground(String... params) {
            // The user id is sent as a JSON string in quotes. The request text goes through
            // JSONObject.quote, so a quote or line break in it is escaped and the body stays valid
            // JSON.
            re_result = Utility
                    .GetLoginInfo(
                            "http://www.backend.example/MasjidService/help/createRequest",
                            "{\"userId\":\"" + str_userId
                                    + "\", \"helpRequestText\": "
                                    + JSONObject.quote(str_announcment) + "}");
            try {
                obj = new JSONObject(re_result);
                // Success means "code" equals "1". Both "code" and "message" must be present,
                // otherwise the reply counts as "Exception" with a failure message.
                code = obj.getString("code");
                massage = obj.getString("message");
                // E.g. {"code":"1","message":"Saved"} gives result "Saved", a toast and finish.
                // {"code":"0","message":"Failed"} gives "Exception" and the toast "Failed", with
                // the screen left open.
                if (code.equalsIgnoreCase("1")) {
                    result = massage;
                } else {
                    result = "Exception";
                }
            } catch (JSONException e) {
                massage = Utility.errorMessage(str_mLang);
                result = "Exception";
                e.printStackTrace();
            }

            return result;
        }

        protected void onPreExecute() {
            prgDialog.show();
        }

        protected void onPostExecute(String result) {
            // A dismissed dialog can be shown again for the next send.
            prgDialog.dismiss();
            if (result != null) {
                // Both branches show massage; only success finishes, so after a failure the typed
                // request stays in the field for another try.
                if (result.equalsIgnoreCase("Exception")) {
                    Toast.makeText(getApplicationContext(), massage,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), massage,
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

    }
}
