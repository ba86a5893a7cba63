/*
 * Shows the stored user's past scheduled events. onCreate reads language "ml" and the saved
 * "user_data", titles the screen and starts GetAllEvents. The task empties the shared
 * Utility.EAdapter list and fetches the user's schedules in the background. It maps each JSON
 * object to an EventList holding id, name, start and end time, and binds them through an
 * EventAdapater. The task reads fields assigned in onCreate, so it is started after all of them.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.prayertimes.utility.EventAdapater;
import com.zenlenix.prayertimes.utility.EventList;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousSchedulesActivity extends Activity {

    private TextView txt_title;
    private Typeface font_bold;
    private PreferencesShared masjid_settings;
    private String str_mLang;

    private User user_data;
    private ListView listView;
    private ProgressDialog prgDialog;
    private EventAdapater event_adapetr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_events);

        // typeface
        AssetManager mgr = getResources().getAssets();
        font_bold = Typeface.createFromAsset(mgr, "fonts/DelicateSansBold.ttf");
        masjid_settings = new PreferencesShared(PreviousSchedulesActivity.this);
        str_mLang = masjid_settings.getString("ml");

        txt_title = (TextView) findViewById(R.id.screen_title);
        // This is a placeholder title; for a language code other than "D" or "E", it is the text
        // that stays on screen.
        txt_title.setText("P");
        txt_title.setTypeface(font_bold);


        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Vorherige Veranstaltungen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("Previous Scheduled Events");
        }

        user_data = new User();
        // This user's id forms the request path in doInBackground.
        user_data = masjid_settings.getObject("user_data", User.class);


        listView = (ListView) findViewById(R.id.event_listView);


        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        new GetAllEvents().execute();

    }

    private class GetAllEvents extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // Emptying the static shared list first keeps a second visit from showing every event
            // twice.
            Utility.EAdapter.clear();
            listView.removeAllViewsInLayout();

        }

        @Override
        protected String doInBackground(String... params) {

            // For user id "7", this is Utility.BaseURL plus "schedules/user/7".
            String URl = Utility.BaseURL +  "schedules/user/" + user_data.getUserId();
            result = Utility.GetPrayerInfo(URl);

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            prgDialog.dismiss();

            // A null body shows nothing and no message.
            if (response != null) {
                try {
                    JSONArray array = new JSONArray(response);

                    // Each element needs string fields "id", "eventName", "startTime" and
                    // "endTime". The first missing one throws into the catch, so the adapter is
                    // never set and the list stays blank.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        EventList event = new EventList();

                        event.setStr_id(obj.getString("id"));

                        event.setStr_EentName(obj.getString("eventName"));

                        event.setStr_StartTime(obj.getString("startTime"));

                        event.setStr_EndTime(obj.getString("endTime"));


                        Utility.EAdapter.add(event);

                    }

                    event_adapetr = new EventAdapater(PreviousSchedulesActivity.this, Utility.EAdapter);
                    listView.setAdapter(event_adapetr);

                } catch (JSONException e) {

                    Log.d("Prayer", "Exception----------------------: " + e.getMessage());
                    e.printStackTrace();
                }
            }

        }

    }

}
