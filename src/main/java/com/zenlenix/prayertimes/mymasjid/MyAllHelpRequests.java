/*
 * Loads the published help requests of the mosque saved as masjid_id and shows their texts in a
 * list. onCreate sets the localized title, builds a progress dialog the user cannot cancel, and
 * starts GetAllQA right away. The task fetches the JSON on a background thread. onPostExecute then
 * parses it on the UI thread into help_list, which backs a QAAdapater.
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
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.QAAdapater;
import com.zenlenix.prayertimes.utility.QAList;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyAllHelpRequests extends Activity {
    private Typeface font_bold;
    private TextView txt_title;
    private ListView listView;
    private ProgressDialog prgDialog;
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_id, MY_PREFS_NAME = "masjid";
    private QAAdapater qa_adapetr;
    /**
     * Owned by this activity and rebuilt on each load; the adapter shows this list directly.
     */
    private ArrayList<QAList> help_list = new ArrayList<QAList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_helprequests);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);

        masjid_settings = new PreferencesShared(this);
        masjid_id = masjid_settings.getString("masjid_id");

        str_mLang = masjid_settings.getString("ml");
        // Only the languages D and E set a title; any other value keeps the layout's text.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Alle Hilfe Anfragen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("All Help Requests");
        }

        listView = (ListView) findViewById(R.id.qanda_listView);

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        new GetAllQA().execute();
    }

    private class GetAllQA extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            // MosqueSearchActivity saves the id when a mosque is picked. The /publish path is
            // requested for that mosque's help requests.
            result = Utility.GetPrayerInfo(Utility.BaseURL + "help-requests/user/" + masjid_id + "/publish");
            return result;
        }

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // The list must be cleared before every load.
            help_list.clear();
            // Drops the list's current child views without a layout pass while the new data loads.
            listView.removeAllViewsInLayout();
        }

        @Override
        protected void onPostExecute(String result_sub) {
            prgDialog.dismiss();
            // A null response skips parsing, so the list stays empty and no message is shown.
            if(!(result_sub == null)) {
                try {
                    JSONArray jsonArray = new JSONArray(result_sub);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        QAList qa_list = new QAList();
                        qa_list.setStr_id(jsonObject2.getString("id"));
                        // Each helpRequestText goes into the Q and A text field, so the same
                        // QAAdapater used for Q and A can show it. A missing key throws
                        // JSONException and ends the loop.
                        qa_list.setStr_qandatext(jsonObject2.getString("helpRequestText"));

                        help_list.add(qa_list);
                    }
                    qa_adapetr = new QAAdapater(MyAllHelpRequests.this, help_list);
                    listView.setAdapter(qa_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
