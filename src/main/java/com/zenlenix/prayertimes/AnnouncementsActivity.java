/*
 * Lets the user write an announcement and post it to the server, or open the list of earlier
 * announcements. onCreate loads the stored user, binds the fonts, the text field and both buttons,
 * and builds the progress dialog. onResume then sets str_mLang and the labels, and the empty-field
 * toast in SetPrayerTime depends on that value. Publishing runs SentAnnouncement, which sends the
 * POST and reads its JSON reply off the UI thread; onPostExecute then shows the resulting message
 * and closes the screen only on success.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class AnnouncementsActivity extends Activity {
    private PreferencesShared masjid_settings;
    private String str_mLang, str_announcment, str_userId;
    private Typeface font, font_bold;
    private EditText announcment_ed;
    private TextView txt_screenName;
    private Button btn_sentAnnouncement, btn_PreAnnouncments;
    private User user_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, so it appears only once the user taps
        // the text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_annoucment);

        font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Rabelo Regular.ttf");

        font_bold = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(AnnouncementsActivity.this);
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

        btn_PreAnnouncments = (Button) findViewById(R.id.btn_allAnn);
        btn_PreAnnouncments.setTypeface(font_bold);
        btn_PreAnnouncments.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),
                        PreviousAnnouncementsActivity.class);
                // If the earlier-announcements screen is already in the task, the screens above it
                // are closed and it is reused rather than stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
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
        // Surrounding whitespace is removed here, and this trimmed text is what SentAnnouncement
        // sends.
        str_announcment = announcment_ed.getText().toString().trim();

        if (Utility.isNotNull(str_announcment)) {
            new SentAnnouncement().execute();
        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(
                        getApplicationContext(),
                        "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.",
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
        // Labels and str_mLang are refreshed on every resume, so a language change made on another
        // screen shows up when the user comes back.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Ank\u044cndigungen");

            announcment_ed.setHint("Ank\u044cndigung eingeben");
            btn_sentAnnouncement.setText("Ver\u0446ffentlichen");
            btn_PreAnnouncments.setText("Vorherige Ank\u044cndigungen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Announcements");

            announcment_ed.setHint("Type announcement");
            btn_sentAnnouncement.setText("Publish");
            btn_PreAnnouncments.setText("Previous Announcements");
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
            // JSONObject.quote escapes the text, so a quote or line break in it keeps the body
            // valid JSON, e.g. He said "hi" becomes "He said \"hi\"". The user id is placed
            // without quotes, as a JSON number.
            re_result = Utility.callPostAPI(Utility.BaseURL + "announcements",
                    "{\"announcementText\": " + JSONObject.quote(str_announcment) + ",\"user\":{\"id\":" + str_userId + "}}", masjid_settings.getString("user_token"));

            try {
                obj = new JSONObject(re_result);
                // Set before the reply is checked, so this is the text shown whenever the reply
                // carries a non-empty id.
                massage = "Your announcement posted successfully.";
                // Success means the response carries a non-empty "id"; otherwise the server's
                // "detail" is shown. A response that is not JSON, or has neither, yields
                // "Exception" with a failure message.
                if (obj.has("id") && !obj.getString("id").isEmpty()) {
                    result = massage;
                } else {
                    massage = obj.getString("detail");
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
            prgDialog.dismiss();
            if (result != null) {
                // Both branches show massage; only success finishes the activity, so after a
                // failure the typed text stays on screen for another try.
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
