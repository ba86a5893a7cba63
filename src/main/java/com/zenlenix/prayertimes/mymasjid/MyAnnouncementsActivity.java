/*
 * Shows the announcements of the saved mosque. Unlike the other list screens, it reads masjid_id
 * and ml straight from the private SharedPreferences file named masjid, with null as the default.
 * GetAllAnn downloads the JSON array in the background. onPostExecute then refills the shared
 * static list Utility.AAdapter and binds it to an AAdapater.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.AAdapater;
import com.zenlenix.prayertimes.utility.AList;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnnouncementsActivity extends Activity {
    private Typeface font_bold;
    private TextView txt_title;
    private ListView listView;
    private ProgressDialog prgDialog;
    private SharedPreferences masjid_settings;
    private String str_mLang, masjid_id = "", MY_PREFS_NAME = "masjid";
    private AAdapater a_adapetr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_announcments);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_title = (TextView) findViewById(R.id.screen_title);
        // English is the default title and is kept when the language is neither D nor E.
        txt_title.setText("Announcements");
        txt_title.setTypeface(font_bold);

        masjid_settings = MyAnnouncementsActivity.this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key is absent.
        masjid_id = masjid_settings.getString("masjid_id", null);

        str_mLang = masjid_settings.getString("ml", null);
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Ank\u00fcndigungen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("Announcements");
        }

        listView = (ListView) findViewById(R.id.anno_listView);

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        new GetAllAnn().execute();
    }

    private class GetAllAnn extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            // Unlike the request and Q and A screens, this path has no /publish segment.
            result = Utility.GetPrayerInfo(Utility.BaseURL + "announcements/user/" + masjid_id);
            return result;
        }

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // The shared list is emptied first so entries from an earlier visit are not shown
            // twice.
            Utility.AAdapter.clear();
            listView.removeAllViewsInLayout();
        }

        @Override
        protected void onPostExecute(String result_sub) {
            prgDialog.dismiss();
            // A null response skips parsing and shows nothing.
            if(!(result_sub == null)) {
                try {
                    JSONArray jsonArray = new JSONArray(result_sub);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        AList a_list = new AList();
                        a_list.setStr_id(jsonObject2.getString("id"));
                        // The createDate value is stored in the user id field of AList.
                        a_list.setStr_UserId(jsonObject2.getString("createDate"));
                        a_list.setStr_Announcement(jsonObject2.getString("announcementText"));

                        Utility.AAdapter.add(a_list);
                    }
                    a_adapetr = new AAdapater(MyAnnouncementsActivity.this, Utility.AAdapter);
                    listView.setAdapter(a_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

}
