/*
 * Shows the signed-in user's prayer requests in a list. onCreate reads the stored user and
 * language from PreferencesShared, sets the screen title, prepares a non-cancelable progress
 * dialog and starts GetAllPRequest. That task fetches the requests with the stored token off the
 * UI thread. Back on the UI thread, it parses the JSON array into PRList items, keeps them in the
 * static Utility.APRAdapter list, and attaches a new APRAdapater to the ListView. The dialog is
 * shown before the fetch and dismissed when the fetch returns or when the screen is destroyed.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.APRAdapater;
import com.zenlenix.prayertimes.utility.PRList;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPrayerRequests extends Activity {
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_id;
    private Typeface font_bold;
    private TextView txt_title;
    private User user_data;
    private ListView listView;
    private APRAdapater apr_adapetr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_prayerrequest);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        masjid_settings = new PreferencesShared(AllPrayerRequests.this);
        user_data = new User();
        user_data = masjid_settings.getObject("user_data", User.class);
        // The user id read here fills the request path, e.g. id 42 gives
        // "prayer-requests/user/42".
        masjid_id = user_data.getUserId();

        // here we are getting the Screen title and set the font style...
        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);
        str_mLang = masjid_settings.getString("ml");
        // Only "D" and "E" set a title here; any other stored code leaves the layout's own title
        // text in place.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Alle Duaa Anfragen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("All Duaa Requests");
        }

        listView = (ListView) findViewById(R.id.prayer_listView);

        prgDialog = new ProgressDialog(AllPrayerRequests.this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        new GetAllPRequest().execute();
    }

    private ProgressDialog prgDialog;

    @Override
    protected void onDestroy() {
        // A fetch still running must not leave its dialog on a closed screen.
        prgDialog.dismiss();
        super.onDestroy();
    }

    private class GetAllPRequest extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            result = Utility.callGetAPI(Utility.BaseURL + "prayer-requests/user/" + masjid_id, masjid_settings.getString("user_token"));
            return result;
        }

        protected void onPreExecute() {
            prgDialog.show();
            // The list lives on Utility rather than on this activity, so it is emptied before each
            // load; otherwise rows from an earlier visit would appear again next to the new ones.
            Utility.APRAdapter.clear();
            listView.removeAllViewsInLayout();
        }

        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            // A null response shows no rows and no toast, leaving the list that was just cleared.
            if (result != null) {
                try {
                    // Extract data from json and store into ArrayList as class
                    // objects

                    JSONArray responseArray = new JSONArray(result);
                    // Each element needs both "id" and "prayerRequestText", e.g.
                    // [{"id":"7","prayerRequestText":"..."}] gives one row. A missing key throws
                    // JSONException, so the adapter is not set for that load and only the error
                    // toast appears.
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject object = responseArray.getJSONObject(i);

                        PRList prlist = new PRList();

                        prlist.setStr_id(object.getString("id"));
                        prlist.setStr_prayerRequestText(object.getString("prayerRequestText"));

                        Utility.APRAdapter.add(prlist);

                    }

                    // Set the ArrayList to ListView adapter
                    apr_adapetr = new APRAdapater(AllPrayerRequests.this, Utility.APRAdapter);
                    // A fresh adapter is built on each load over the same shared list.
                    listView.setAdapter(apr_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: " + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), Utility.errorMessage(str_mLang), Toast.LENGTH_LONG).show();
                }
            }
        }

    }


}
