/*
 * Shows the announcements list for the stored user. onCreate reads the language code "ml" and the
 * saved "user_data" from PreferencesShared, titles the screen, builds the progress dialog and then
 * starts GetAllAnn. GetAllAnn empties the shared Utility.AAdapter list and fetches the user's
 * announcements in the background. It then turns each JSON object into an AList and binds the list
 * to the ListView through a PAAdapater. The task shows and dismisses the dialog, so the dialog
 * must exist before execute is called.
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

import com.zenlenix.prayertimes.utility.AList;
import com.zenlenix.prayertimes.utility.PAAdapater;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousAnnouncementsActivity extends Activity {

    private TextView txt_title;
    private Typeface font_bold;
    private PreferencesShared masjid_settings;
    private String str_mLang;

    private User user_data;
    private ListView listView;
    private ProgressDialog prgDialog;
    private PAAdapater a_adapetr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_announcments);

        // typeface
        AssetManager mgr = getResources().getAssets();
        font_bold = Typeface.createFromAsset(mgr, "fonts/DelicateSansBold.ttf");
        masjid_settings = new PreferencesShared(PreviousAnnouncementsActivity.this);
        str_mLang = masjid_settings.getString("ml");

        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);


        // Only "D" and "E" set a title; any other code leaves the layout's own text in place.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Vorherige Ank\u00fcndigungen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("Previous Announcements");
        }

        user_data = new User();
        // GetAllAnn needs this user's id, and it reads this field on a background thread.
        user_data = masjid_settings.getObject("user_data", User.class);


        listView = (ListView) findViewById(R.id.anno_listView);


        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        // This is started last so that prgDialog, listView and user_data are already set when
        // onPreExecute and doInBackground read them.
        new GetAllAnn().execute();

    }

    @Override
    protected void onDestroy() {
        // A fetch still running must not leave its dialog on a closed screen.
        prgDialog.dismiss();
        super.onDestroy();
    }

    private class GetAllAnn extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // Utility.AAdapter is a static list shared beyond this screen, so it is emptied first;
            // otherwise reopening the screen would append the same announcements again.
            Utility.AAdapter.clear();
            listView.removeAllViewsInLayout();

        }

        @Override
        protected String doInBackground(String... params) {
            // With a user id of "42", the request goes to Utility.BaseURL followed by
            // "announcements/user/42".
            String URl = Utility.BaseURL +  "announcements/user/" + user_data.getUserId();
            result = Utility.GetPrayerInfo(URl);

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            prgDialog.dismiss();

            // A null body leaves the list empty and shows no message.
            if (response != null) {
                try {
                    // The body must be a JSON array, and each element needs string fields "id" and
                    // "announcementText". A missing field throws into the catch, which skips the
                    // adapter below, so nothing is displayed even though earlier items were
                    // already added to the shared list.
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        AList announcement = new AList();

                        announcement.setStr_id(obj.getString("id"));

                        announcement.setStr_Announcement(obj.getString("announcementText"));

                        Utility.AAdapter.add(announcement);

                    }

                    // The adapter is built only after every element has parsed.
                    a_adapetr = new PAAdapater(PreviousAnnouncementsActivity.this, Utility.AAdapter);
                    listView.setAdapter(a_adapetr);

                } catch (JSONException e) {

                    Log.d("Prayer", "Exception----------------------: " + e.getMessage());
                    e.printStackTrace();
                }
            }

        }

    }

}
