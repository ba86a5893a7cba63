/*
 * Loads the admin's stored jamaat times into six fields when the screen opens, and posts them back
 * once each one passes a check on Save. The views, str_times, KEYS and both label sets share one
 * index order, so position i is the same prayer in the JSON, the label and the field.
 * GetPrayerTimes runs once from onCreate. SentPrayerTimes starts only after SavePrayerTimes has
 * filled str_times with six valid values, and it closes the screen on success. Lang runs in
 * onResume and sets str_mLang, which ShowToast needs before any message can appear.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Lets the signed-in masjid admin set the six jamaat times ("HH:mm") that HomeActivity,
 * MyHomeScreen and MyPrayerTimes show.
 */
public class PrayerTimes extends Activity {
    /**
     * Preferences wrapper read for "user_data", the language "ml" and "user_token".
     */
    private PreferencesShared masjid_settings;
    /**
     * str_mLang is refreshed on every resume; str_userId comes from the stored user and keys both
     * the load URL and the save body.
     */
    private String str_mLang, str_userId;
    private Typeface font, font_bold;
    private TextView txt_screenName;
    private TextView[] txt_labels = new TextView[6];
    private EditText[] ed_times = new EditText[6];
    /**
     * Filled with trimmed field text by SavePrayerTimes, then read by SentPrayerTimes on its
     * worker thread.
     */
    private String[] str_times = new String[6];
    private Button btn_save;
    private User user_data;
    private ProgressDialog prgDialog;

    // Same order everywhere: JSON keys, label ids, field ids.
    private static final String[] KEYS = {"fajr", "zohar", "asr", "maghrib", "isha", "juma"};
    /**
     * Six entries each, in KEYS order; Lang picks one set from the "ml" preference.
     */
    private static final String[] LABELS_E = {"Fajar:", "Zohar:", "Asr:", "Magrib:", "Isha:", "Juma:"};
    private static final String[] LABELS_D = {"Morgengebet:", "Mittagsgebet:", "Nachmittagsgebet:",
            "Abendgebet:", "Nachtgebet:", "Freitagsgebet:"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the soft keyboard from opening by itself when the screen appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.prayer_times);

        font = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(PrayerTimes.this);
        // The screen expects a stored "user_data" object; its id addresses this admin's times on
        // the server.
        user_data = masjid_settings.getObject("user_data", User.class);
        str_userId = user_data.getUserId();

        txt_screenName = (TextView) findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        int[] label_ids = {R.id.txt_fajar, R.id.txt_zohar, R.id.txt_asr, R.id.txt_magrib,
                R.id.txt_isha, R.id.txt_juma};
        int[] field_ids = {R.id.ed_fajar, R.id.ed_zohar, R.id.ed_asr, R.id.ed_maghrib,
                R.id.ed_isha, R.id.ed_juma};
        // Index i binds label and field to KEYS[i], so the id arrays must keep the same prayer
        // order.
        for (int i = 0; i < 6; i++) {
            txt_labels[i] = (TextView) findViewById(label_ids[i]);
            txt_labels[i].setTypeface(font);
            ed_times[i] = (EditText) findViewById(field_ids[i]);
            ed_times[i].setTypeface(font);
        }

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setTypeface(font_bold);
        btn_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SavePrayerTimes();
            }
        });

        // One dialog is shared by the load and save tasks; because it cannot be cancelled, the
        // screen is blocked until the request ends.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        // The load runs only at creation, so text typed before leaving and returning is not
        // overwritten in onResume.
        new GetPrayerTimes().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the language each time the screen returns, so a change made on another screen
        // shows here.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        // Only "D" or "E" (any case) changes the texts; any other value keeps the layout's own
        // texts.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Gebetszeiten (Jamaat)");
            for (int i = 0; i < 6; i++) {
                txt_labels[i].setText(LABELS_D[i]);
            }
            btn_save.setText("Speichern");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Prayer Times (Jamaat)");
            for (int i = 0; i < 6; i++) {
                txt_labels[i].setText(LABELS_E[i]);
            }
            btn_save.setText("Save");
        }
    }

    /**
     * Every field must hold a time "HH:mm" (00:00 to 23:59) before anything is sent.
     */
    private void SavePrayerTimes() {
        // Stops at the first bad field and sends nothing. Fields checked before it are already
        // copied into str_times, but that copy is only used once all six pass.
        for (int i = 0; i < 6; i++) {
            str_times[i] = ed_times[i].getText().toString().trim();
            // Trimming first makes a field holding only spaces count as blank.
            if (!Utility.isNotNull(str_times[i])) {
                ShowToast("Please fill the form, don't leave any field blank.",
                        "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.");
                return;
            }
            // Two-digit hour 00 to 23 and minute 00 to 59: "05:10" and "23:59" pass, while "5:10",
            // "24:00" and "12:60" fail.
            if (!str_times[i].matches("([01][0-9]|2[0-3]):[0-5][0-9]")) {
                ShowToast("Please enter each time as HH:mm, e.g. 05:10.",
                        "Bitte geben Sie jede Zeit als HH:mm ein, z. B. 05:10.");
                return;
            }
        }
        new SentPrayerTimes().execute();
    }

    /**
     * Shows the message only for "D" or "E"; for any other language value nothing appears.
     */
    private void ShowToast(String english, String german) {
        if (str_mLang.equalsIgnoreCase("D")) {
            Toast.makeText(getApplicationContext(), german, Toast.LENGTH_LONG).show();
        } else if (str_mLang.equalsIgnoreCase("E")) {
            Toast.makeText(getApplicationContext(), english, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the stored times; an answer without "fajr" ({} when none are set) leaves the fields
     * empty.
     */
    private class GetPrayerTimes extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // GET prayer-times/user/{id}, e.g. prayer-times/user/42 under Utility.BaseURL.
            String result = Utility.GetPrayerInfo(Utility.BaseURL + "prayer-times/user/" + str_userId);
            Log.d("Prayer", "Result----------------------: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the answer cannot be
            // read.
            prgDialog.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // "fajr" marks an answer that holds times. isNull turns a JSON null into an empty
                // field; getString on its own would give the text "null".
                if (json.has("fajr")) {
                    for (int i = 0; i < 6; i++) {
                        ed_times[i].setText(json.isNull(KEYS[i]) ? "" : json.getString(KEYS[i]));
                    }
                }
            } catch (Exception e) {
                // A non-JSON or missing answer is only logged, and the fields stay as they are.
                Log.d("Prayer", "Exception----------------------: " + e.getMessage());
            }
        }
    }

    /**
     * Posts the six times with the admin's token; an answer with an "id" means they were stored.
     */
    private class SentPrayerTimes extends AsyncTask<String, Void, String> {
        /**
         * Set from the server's "detail" text in doInBackground and read in onPostExecute to show
         * that text instead of the generic error.
         */
        private String massage = "";

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The JSON is built by hand. Each time goes through JSONObject.quote, and the user id
            // is inserted without quotes, e.g.
            // {"fajr":"05:10",...,"juma":"13:30","user":{"id":42}}; the comma after juma is what
            // separates it from "user".
            String body = "{";
            for (int i = 0; i < 6; i++) {
                body += "\"" + KEYS[i] + "\":" + JSONObject.quote(str_times[i]) + ",";
            }
            body += "\"user\":{\"id\":" + str_userId + "}}";
            // The token stored under "user_token" goes along with the POST to prayer-times.
            String re_result = Utility.callPostAPI(Utility.BaseURL + "prayer-times", body,
                    masjid_settings.getString("user_token"));
            Log.d("Prayer", "Saved----------------------: " + re_result);
            try {
                JSONObject obj = new JSONObject(re_result);
                // "id" in the answer is the success marker. Otherwise "detail" is kept as the
                // message, and "Exception" stands for every other outcome, including an answer
                // that is not JSON.
                if (obj.has("id")) {
                    return "true";
                }
                if (obj.has("detail")) {
                    massage = obj.getString("detail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "Exception";
        }

        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            // Three outcomes: saved, the server's detail text, or the generic error.
            if (result.equalsIgnoreCase("true")) {
                ShowToast("Prayer times saved.", "Gebetszeiten gespeichert.");
                // The screen closes only after a confirmed save; on any failure the entered times
                // stay in place for another try.
                finish();
            } else if (Utility.isNotNull(massage)) {
                Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
            } else {
                ShowToast("An error has occurred. Please try again.",
                        "Ein Fehler ist aufgetreten. Bitte versuche es erneut.");
            }
        }
    }
}
