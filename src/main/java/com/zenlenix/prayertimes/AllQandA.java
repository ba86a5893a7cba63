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

import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.QAAdapater;
import com.zenlenix.prayertimes.utility.QAList;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the questions and answers that belong to the signed-in user. They are fetched once, when
 * the screen is created.
 */
public class AllQandA extends Activity {
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_id;
    private Typeface font_bold;
    private TextView txt_title;
    private User user_data;
    private ListView listView;
    private QAAdapater qa_adapetr;
    private ArrayList<QAList> qanda_list = new ArrayList<QAList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_qanda);

        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        // here we are getting the Screen title and set the font style...
        txt_title = (TextView) findViewById(R.id.screen_title);
        txt_title.setTypeface(font_bold);
        masjid_settings = new PreferencesShared(AllQandA.this);
        str_mLang = masjid_settings.getString("ml");
        // Only "D" and "E" set a title. Any other stored language value leaves the layout's own
        // title text in place.
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_title.setText("Alle Fragen und Antworten");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_title.setText("All Q and A");
        }

        user_data = new User();
        // The User built on the line above is replaced by the stored "user_data" object. Its id
        // becomes part of the request URL.
        user_data = masjid_settings.getObject("user_data", User.class);
        masjid_id = user_data.getUserId();

        listView = (ListView) findViewById(R.id.qanda_listView);

        // The dialog is built before execute() because onPreExecute shows it. It is not
        // cancelable, so it stays up until onPostExecute dismisses it.
        prgDialog = new ProgressDialog(AllQandA.this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

        new GetAllQA().execute();
    }

    private ProgressDialog prgDialog;

    @Override
    protected void onDestroy() {
        // A fetch still running must not leave its dialog on a closed screen.
        prgDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads the user's Q and A entries off the UI thread and fills qanda_list, this screen's own
     * list the adapter is built on.
     */
    private class GetAllQA extends AsyncTask<String, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            // The stored "user_token" is sent with the GET. A null result is treated as nothing to
            // show.
            result = Utility.callGetAPI(Utility.BaseURL + "qand-as/user/" + masjid_id, masjid_settings.getString("user_token"));
            return result;
        }

        /**
         * The list is cleared first so that a repeated load does not append copies of earlier
         * results.
         */
        protected void onPreExecute() {
            prgDialog.show();
            qanda_list.clear();
            listView.removeAllViewsInLayout();
        }

        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            if (result != null) {
                try {
                    // Extract data from json and store into ArrayList as class
                    // objects

                    JSONArray responseArray = new JSONArray(result);
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject object = responseArray.getJSONObject(i);

                        QAList qalist = new QAList();

                        qalist.setStr_id(object.getString("id"));
                        qalist.setStr_qandatext(object.getString("qandatext"));

                        qanda_list.add(qalist);

                    }

                    // Set the ArrayList to ListView adapter
                    qa_adapetr = new QAAdapater(AllQandA.this, qanda_list);
                    listView.setAdapter(qa_adapetr);
                } catch (JSONException e) {
                    Log.d("Prayer", "Exception----------------------: " + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), Utility.errorMessage(str_mLang), Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
