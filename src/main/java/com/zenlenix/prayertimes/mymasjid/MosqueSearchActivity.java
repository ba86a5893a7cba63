/*
 * Lets the user look up a mosque by any of four text fields, shows the matches in a list, and
 * saves the picked mosque before opening MyHomeScreen. A tap on the search button hides the
 * keyboard and calls GetText, which starts the GetSearchResult task when at least one field has
 * text. That task fills the shared Utility.userSearchArray from the server's JSON array and then
 * binds a SearchAdapater to it, and the item click listener reads the chosen row back from the
 * same list. The UI language, D or E, is read from preferences in onResume, which runs before the
 * user can press search.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MosqueSearchActivity extends Activity {
    private Button btn_seacrh;
    private EditText ed_search_masjid, ed_search_street, ed_search_city, ed_search_country;
    private TextView txt_main;
    private Typeface font, font_bold;
    private ListView listView;
    private PreferencesShared masjid_settings;
    private ProgressDialog prgDialog;
    private SearchAdapater search_adapter;
    /**
     * Trimmed copies of the four search fields. GetText refreshes them on each search, and the
     * background task reads them to build its query.
     */
    private String str_mLang, str_name_masjid = "", str_street_masjid = "", str_city_masjid = "", str_country_masjid = "";
    /**
     * List position of the last tapped row. It counts the empty header view, so it is one more
     * than the index into Utility.userSearchArray.
     */
    private int int_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mosque_search);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        txt_main = (TextView) findViewById(R.id.txt_main);
        ed_search_masjid = (EditText) findViewById(R.id.searchEmail);
        ed_search_street = (EditText) findViewById(R.id.search_street);
        ed_search_city = (EditText) findViewById(R.id.search_city);
        ed_search_country = (EditText) findViewById(R.id.search_country);

        btn_seacrh = (Button) findViewById(R.id.btn_search);
        btn_seacrh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard tied to the button's window before the search starts.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                GetText();
            }
        });

        btn_seacrh.setTypeface(font_bold);
        ed_search_masjid.setTypeface(font);
        ed_search_street.setTypeface(font);
        ed_search_city.setTypeface(font);
        ed_search_country.setTypeface(font);
        txt_main.setTypeface(font_bold);

        listView = (ListView) findViewById(R.id.card_listView);
        // Empty header and footer views pad the list. The header takes position 0, which is why
        // the click handler subtracts one from the position.
        listView.addHeaderView(new View(this));
        listView.addFooterView(new View(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int_position = position;
                User user = new User();
                // Maps the list position to the array index past the header: tapping the first
                // result gives position 1 and index 0. The fresh User built on the line above is
                // replaced at once by the stored object.
                user = Utility.userSearchArray.get(int_position - 1);

                // Saves the chosen mosque under fixed preference keys that the other screens read
                // back, such as masjid_id for their request URLs. masjid_email gets the value
                // parsed from the JSON key username, and masjid_address gets the street.
                masjid_settings.putString("masjid_name", user.getUserName());
                masjid_settings.putString("masjid_id", user.getUserId());
                masjid_settings.putString("masjid_email", user.getUserEmail());
                masjid_settings.putString("masjid_address", user.getUserStreet());
                masjid_settings.putString("masjid_mobile", user.getUserNumber());
                masjid_settings.putString("masjid_city", user.getUserCity());
                masjid_settings.putString("masjid_country", user.getUserCountry());

                // Opens the home screen first and then finishes this one, so going back does not
                // return to the search.
                nextStep();
                finish();
            }
        });
        // The user cannot cancel the dialog; only onPostExecute dismisses it once the task
        // completes.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
        // SharedPreference
        masjid_settings = new PreferencesShared(this);
    }

    private void nextStep() {
        Intent intent = new Intent(getApplicationContext(), MyHomeScreen.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MyHomeScreen is already in the task, the activities
        // above it are closed and it is brought forward instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void GetText() {
        str_name_masjid = ed_search_masjid.getText().toString().trim();
        str_street_masjid = ed_search_street.getText().toString().trim();
        str_city_masjid = ed_search_city.getText().toString().trim();
        str_country_masjid = ed_search_country.getText().toString().trim();

        // A search starts when any one field has text. Only when all four are empty is a toast
        // shown, and only for the languages D and E.
        if (Utility.isNotNull(str_name_masjid) || Utility.isNotNull(str_street_masjid) || Utility.isNotNull(str_city_masjid) || Utility.isNotNull(str_country_masjid)) {
            new GetSearchResult().execute();
        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the language each time the screen returns to the foreground, so a change made
        // elsewhere shows up without recreating this activity.
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        // Only D and E have text here; any other value leaves the layout's own labels and hints.
        if (str_mLang.equalsIgnoreCase("D")) {
            btn_seacrh.setText("Suchen");
            ed_search_masjid.setHint("Name der Moschee");
            ed_search_street.setHint("Strasse der Moschee");
            ed_search_city.setHint("Stadt der Moschee");
            ed_search_country.setHint("Land der Moschee");
            txt_main.setText("Bitte 'Moschee' ausw\u0434hlen");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            btn_seacrh.setText("Search");
            ed_search_masjid.setHint("Masjid name");
            ed_search_street.setHint("Masjid street");
            ed_search_city.setHint("Masjid city");
            ed_search_country.setHint("Masjid country");
            txt_main.setText("Please select 'Masjid'");
        }
    }


    private class GetSearchResult extends AsyncTask<String, Void, String> {
        /**
         * result stays empty on success and becomes Exception on a parse error. massage holds the
         * localized error text shown in that case.
         */
        private String re_result = "", result = "", massage = "";
        private JSONObject obj = null;
        private String json;

        @Override
        protected void onPreExecute() {
            prgDialog.show();
            // The shared list is cleared first so results from an earlier search cannot mix with
            // the new ones; the list view drops the adapter, as the worker refills its list.
            Utility.userSearchArray.clear();
            listView.setAdapter(null);
        }

        @Override
        protected String doInBackground(String... params) {
            String searchlink = "";

            // Only one field feeds the query, taken in the order name, street, city, country. With
            // the name empty and both city and country filled, only the city text is sent.
            if (!TextUtils.isEmpty(str_name_masjid)) {
                searchlink = str_name_masjid;
            } else if (!TextUtils.isEmpty(str_street_masjid)) {
                searchlink = str_street_masjid;
            } else if (!TextUtils.isEmpty(str_city_masjid)) {
                searchlink = str_city_masjid;
            } else if (!TextUtils.isEmpty(str_country_masjid)) {
                searchlink = str_country_masjid;
            }

            // Uri.encode escapes spaces and reserved characters, so a term such as two words
            // becomes two%20words in the query string.
            re_result = Utility.GetPrayerInfo(Utility.BaseURL + "_search/app-users?query=" + Uri.encode(searchlink));
            Log.d("SearchMasjid", "-------------------------: " + re_result);

            try {
                JSONArray jsonArray = new JSONArray(re_result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);

                    User objUser = new User();
                    // getString throws JSONException when a key is missing, so one record lacking
                    // any of these nine keys ends the loop and the error toast is shown.
                    objUser.setUserId(obj.getString("id"));
                    objUser.setUserEmail(obj.getString("username"));
                    objUser.setUserType(obj.getString("type"));
                    objUser.setUserName(obj.getString("name"));
                    objUser.setUserStreet(obj.getString("street"));
                    objUser.setUserNumber(obj.getString("number"));
                    objUser.setUserPostCode(obj.getString("postcode"));
                    objUser.setUserCity(obj.getString("city"));
                    objUser.setUserCountry(obj.getString("country"));

                    // Matches parsed before a failure stay in the shared list, but the adapter is
                    // attached only when parsing finishes without error.
                    Utility.userSearchArray.add(objUser);
                }
            } catch (JSONException e) {
                result = "Exception";
                massage = Utility.errorMessage(str_mLang);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result_login) {
            prgDialog.dismiss();
            // Anything other than Exception, including the empty success value, binds a new
            // SearchAdapater over the shared list. An empty server array therefore yields an empty
            // list.
            if (result_login != null) {
                if (result_login.equalsIgnoreCase("Exception")) {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                } else {
                    search_adapter = new SearchAdapater(MosqueSearchActivity.this, Utility.userSearchArray);
                    listView.setAdapter(search_adapter);
                }
            }
        }
    }
}
