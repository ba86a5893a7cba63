/*
 * Loads the published prayer requests of the saved mosque and lists their texts. onCreate reads
 * masjid_id and the language from PreferencesShared, sets the title, then starts GetAllPRequest.
 * Unlike the help and Q and A screens, the entries are kept in the shared static list
 * Utility.APRAdapter. onPreExecute empties that list, and onPostExecute refills it and wraps it in
 * an APRAdapater.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.APRAdapater;
import com.zenlenix.prayertimes.utility.PRList;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAllPrayerRequests extends Activity {
    private Typeface font_bold;
    private TextView txt_title;
    private ListView listView;
    private ProgressDialog prgDialog;
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_id;
    private APRAdapater apr_adapetr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_prayerrequest);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(this);
        masjid_id = masjid_settings.getString("masjid_id");

        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);

        str_mLang = masjid_settings.getString("ml");
        // Only D and E set a title; other values keep the layout's text.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Alle Duaa Anfragen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("All Duaa Requests");
        }

        listView = (ListView) findViewById(R.id.prayer_listView);

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        new GetAllPRequest().execute();
    }

    private class GetAllPRequest extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            // masjid_id comes from the mosque chosen on the search screen.
            result = Utility.GetPrayerInfo(Utility.BaseURL + "prayer-requests/user/" + masjid_id + "/publish");
            return result;
        }

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // The shared list must be emptied before each load, or requests from an earlier visit
            // would appear twice.
            Utility.APRAdapter.clear();
            listView.removeAllViewsInLayout();
        }

        @Override
        protected void onPostExecute(String result_sub) {
            prgDialog.dismiss();
            // A null response skips parsing and leaves the list empty without a message.
            if(!(result_sub == null)) {
                try {
                    JSONArray jsonArray = new JSONArray(result_sub);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        PRList pr_list = new PRList();
                        pr_list.setStr_id(jsonObject2.getString("id"));
                        // getString throws JSONException when id or prayerRequestText is missing,
                        // which ends the loop.
                        pr_list.setStr_prayerRequestText(jsonObject2.getString("prayerRequestText"));

                        Utility.APRAdapter.add(pr_list);
                    }
                    apr_adapetr = new APRAdapater(MyAllPrayerRequests.this, Utility.APRAdapter);
                    listView.setAdapter(apr_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
