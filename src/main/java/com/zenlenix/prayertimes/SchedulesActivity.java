/*
 * Lets a signed-in user create an event with a name, a start time and an end time, and posts it to
 * the server's schedules endpoint. onCreate reads the stored user for its id and sets up two
 * date-time picker dialogs. These dialogs fill the start and end fields and keep the chosen
 * moments as Instants. onResume sets German or English labels from the "ml" setting. Publishing
 * checks that all three fields are filled, then runs SentSchedules in the background, which builds
 * the JSON body, posts it with the stored token and reads the reply. On success a toast shows and
 * the screen closes; on failure a toast shows and the screen stays open for another try.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulesActivity extends Activity {

    private TextView txt_screenName, SchStart_ed, SchEnd_ed;
    private EditText SchName_ed;
    private Button btn_publish, btn_ShowAll;
    private Typeface font, font_bold;
    private PreferencesShared masjid_settings;
    private User user_data;
    /**
     * str_mLang is refreshed by Lang() on every resume and picks the toast and label language. The
     * other three are filled by SetSchedules just before the background send reads them.
     */
    private String str_userId, str_mLang, str_Name, str_Start, str_End;
    private ProgressDialog prgDialog;
    /**
     * The moments chosen in the dialogs; the request sends these, not the field text, so both
     * pickers must have been used before publishing.
     */
    private Instant star_date, end_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the name field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_schedule);
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(this);
        user_data = new User();
        // Replaces the empty User with the one kept in settings under "user_data". Its id goes
        // into every request this screen sends.
        user_data = masjid_settings.getObject("user_data", User.class);
        str_userId = user_data.getUserId();

        txt_screenName = findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        SchName_ed = findViewById(R.id.et_name);
        SchName_ed.setTypeface(font);

        SchStart_ed = findViewById(R.id.et_start);
        SchStart_ed.setTypeface(font);
        SchStart_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleDateAndTimePickerDialog.Builder(SchedulesActivity.this)
                        .backgroundColor(getResources().getColor(R.color.app_alert_background))
                        .mainColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.app_alert_background))
                        .title("Star Date")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // 12-hour "hh" with its "a" marker, so 14:30 shows as "02:30 PM".
                                // Only star_date is sent, so this text is for display only.
                                SimpleDateFormat pattern = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                                String reformattedStr = pattern.format(date);
                                SchStart_ed.setText(reformattedStr);
                                // toInstant keeps the exact moment, so the request is not tied to
                                // the display format above.
                                star_date = date.toInstant();

                            }
                        }).display();
            }
        });

        SchEnd_ed = findViewById(R.id.et_end);
        SchEnd_ed.setTypeface(font);
        SchEnd_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleDateAndTimePickerDialog.Builder(SchedulesActivity.this)
                        .backgroundColor(getResources().getColor(R.color.app_alert_background))
                        .mainColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.app_alert_background))
                        .title("End Date")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                SimpleDateFormat pattern = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                                String reformattedStr = pattern.format(date);
                                SchEnd_ed.setText(reformattedStr);
                                // Same as the start picker. Nothing here compares end_date with
                                // star_date, so both are sent exactly as picked.
                                end_date = date.toInstant();
                            }
                        }).display();
            }
        });

        btn_publish = findViewById(R.id.btn_Sent);
        btn_publish.setTypeface(font_bold);
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSchedules();
            }
        });

        btn_ShowAll = findViewById(R.id.btn_ShowAll);
        btn_ShowAll.setTypeface(font_bold);
        btn_ShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previous = new Intent(getApplicationContext(), PreviousSchedulesActivity.class);
                // CLEAR_TOP reuses an existing PreviousSchedulesActivity in the task and drops any
                // screens above it, instead of stacking a second copy.
                previous.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(previous);
            }
        });

        // Created once and reused by every send. It is shown in onPreExecute and dismissed in
        // onPostExecute or onDestroy.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // A send still running must not leave its dialog on a closed screen.
        prgDialog.dismiss();
        super.onDestroy();
    }

    private void SetSchedules() {
        // Trimming means a field holding only spaces counts as blank.
        str_Name = SchName_ed.getText().toString().trim();
        str_Start = SchStart_ed.getText().toString().trim();
        str_End = SchEnd_ed.getText().toString().trim();

        if (!Utility.isNotNull(str_Name) || !Utility.isNotNull(str_Start) || !Utility.isNotNull(str_End)) {
            // If the language code is neither D nor E, no toast appears, but nothing is sent
            // either.
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Each valid tap starts a new task. The non-cancelable dialog shown in onPreExecute
            // blocks more taps until the reply is handled.
            new SentSchedules().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are reapplied on every resume, so a language change made on another screen shows
        // when the user returns.
        Lang();
    }

    private void Lang() {
        // Any code other than D or E leaves the layout's own texts and hints in place.
        str_mLang = masjid_settings.getString("ml");
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Veranstaltungen");
            SchName_ed.setHint("Titel der Veranstaltung");
            SchStart_ed.setHint("Startdatum und -uhrzeit");
            SchEnd_ed.setHint("Enddatum und -uhrzeit");
            btn_publish.setText("Ver\u00f6ffentlichen");
            btn_ShowAll.setText("Vorherige Veranstaltungen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Schedules");
            SchName_ed.setHint("Event name");
            SchStart_ed.setHint("Start date and time");
            SchEnd_ed.setHint("End date and Time");
            btn_publish.setText("Publish");
            btn_ShowAll.setText("Already Scheduled Events");
        }
    }


    /**
     * Posts one event off the main thread. doInBackground sets the message and returns "true" or
     * "Exception", and onPostExecute shows the message on the main thread.
     */
    private class SentSchedules extends AsyncTask<String, Void, String> {

        private String re_result = "";
        private String result = "";
        private String code = "";
        /**
         * The toast text. It starts as the success message and is replaced on any failure path.
         */
        private String massage = "";
        private JSONObject obj = null;

        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // JSONObject.quote escapes quotes and backslashes, so a name such as Eid "Prayer"
            // still gives valid JSON. The times are Instant.toString output (ISO-8601 in UTC), and
            // the user id goes in without quotes. The token comes from the "user_token" setting.
            re_result = Utility.callPostAPI(Utility.BaseURL + "schedules",
                    "{\"eventName\":" + JSONObject.quote(str_Name) + "," +
                            "\"startTime\":\"" + star_date + "\"," +
                            "\"endTime\": \"" + end_date + "\"," +
                            "\"user\":{" +
                            "\"id\":" + str_userId + "" +
                            "}}"
                    , masjid_settings.getString("user_token"));
            Log.d("EventResult", "-----------------------: " + re_result);
            try {
                obj = new JSONObject(re_result);
                massage = "Your Event posted successfully.";
                // Success needs a non-empty "id" in the reply. Otherwise the server's "detail"
                // text becomes the message shown to the user.
                if (obj.has("id") && !obj.getString("id").isEmpty()) {
                    result = "true";
                } else {
                    massage = obj.getString("detail");
                    result = "Exception";
                }

            } catch (JSONException e1) {
                // A reply that is not JSON, or has neither "id" nor "detail", is a failure.
                massage = Utility.errorMessage(str_mLang);
                result = "Exception";
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the toast so the dialog is gone whichever branch runs.
            prgDialog.dismiss();

            if (result != null) {
                if (result.equalsIgnoreCase("Exception")) {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }
}
