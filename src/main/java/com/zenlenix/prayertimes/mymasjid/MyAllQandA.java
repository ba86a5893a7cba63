/*
 * Fetches the published questions and answers of the mosque stored under masjid_id and lists them.
 * onCreate sets a localized title and launches GetAllQA at once. The task downloads on a
 * background thread, then parses the JSON array on the UI thread into the activity-owned
 * qanda_list, which backs a new QAAdapater. MyAllHelpRequests follows the same steps with another
 * path and text key.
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

public class MyAllQandA extends Activity {
    private Typeface font_bold;
    private TextView txt_title;
    private ListView listView;
    private ProgressDialog prgDialog;
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_id;
    private QAAdapater qa_adapetr;
    private ArrayList<QAList> qanda_list = new ArrayList<QAList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_qanda);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);

        masjid_settings = new PreferencesShared(this);
        masjid_id = masjid_settings.getString("masjid_id");

        str_mLang = masjid_settings.getString("ml");
        // Only D and E change the title; other values keep the layout's text.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Alle Fragen und Antworten");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("All Q and A");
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
            // The path is qand-as/user/ followed by masjid_id and /publish. The id was stored when
            // the mosque was chosen on the search screen.
            result = Utility.GetPrayerInfo(Utility.BaseURL + "qand-as/user/" + masjid_id + "/publish");
            return result;
        }

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // The list is cleared before each load here.
            qanda_list.clear();
            // Clears any views left from the old adapter while the dialog covers the load.
            listView.removeAllViewsInLayout();
        }

        @Override
        protected void onPostExecute(String result_sub) {
            prgDialog.dismiss();


            // A null response is ignored, leaving the list empty.
            if(!(result_sub == null)) {
                try {
                    JSONArray jsonArray = new JSONArray(result_sub);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        QAList qa_list = new QAList();
                        qa_list.setStr_id(jsonObject2.getString("id"));
                        // Each entry's qandatext becomes the row text. A missing key throws
                        // JSONException and stops the loop.
                        qa_list.setStr_qandatext(jsonObject2.getString("qandatext"));

                        qanda_list.add(qa_list);
                    }
                    qa_adapetr = new QAAdapater(MyAllQandA.this, qanda_list);
                    listView.setAdapter(qa_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
