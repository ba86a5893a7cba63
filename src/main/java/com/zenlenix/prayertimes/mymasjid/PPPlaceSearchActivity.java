/*
 * Searches private prayer places by name, street, city and country, and opens a tapped result on a
 * map. The search button hides the keyboard and calls GetText, which needs at least one non-blank
 * field before it starts GetSearchResult. That task posts the fields as JSON, parses the reply
 * into User objects in the shared Utility.userSearchArray list, and onPostExecute binds that list
 * to a PPPlaceSearchAdapater. Tapping a row starts MapScreen with the place's name and
 * coordinates, but only once fine location permission is held. Lang, called from onResume, sets
 * str_mLang and the localized labels, so the language is known before any click reaches the
 * language checks.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPPlaceSearchActivity extends Activity {
	private EditText ed_search_masjid,ed_search_street,ed_search_city,ed_search_country;
	private Button btn_seacrh;
	private Typeface font, font_bold;
    private TextView txt_main;
    private ListView listView;
    private ProgressDialog prgDialog;
    private String str_name_masjid = "",str_street_masjid = "",str_city_masjid = "",str_country_masjid = "";
    /**
     * Sent as the type field of every search request; onCreate fixes it to Private Prayer Place.
     */
    private String str_mLang,str_type="";
    private PPPlaceSearchAdapater search_adapter;
    private SharedPreferences masjid_settings;
	private SharedPreferences.Editor masjid_editor;
    private String MY_PREFS_NAME = "masjid";
    /**
     * int_position keeps the tapped list position as the list view reports it, header included.
     */
    private int int_position = 0,int_type = 0;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosque_search);
		font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
        txt_main =(TextView)findViewById(R.id.txt_main);
        ed_search_masjid = (EditText) findViewById(R.id.searchEmail);
        ed_search_street = (EditText) findViewById(R.id.search_street);
        ed_search_city = (EditText) findViewById(R.id.search_city);
        ed_search_country = (EditText) findViewById(R.id.search_country);
        btn_seacrh = (Button)findViewById(R.id.btn_search);
	    btn_seacrh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            // Closes the soft keyboard through the button's window token before the search
	            // starts, so the result list is not covered.
	            inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
	            GetText();
			}
			
		});
	    btn_seacrh.setTypeface(font_bold);
	    
	    ed_search_masjid.setTypeface(font);
	    ed_search_street.setTypeface(font);
	    ed_search_city.setTypeface(font);
	    ed_search_country.setTypeface(font);
	    txt_main.setTypeface(font_bold);
	    
	    listView = (ListView)findViewById(R.id.card_listView);
        // The empty header and footer views take up list positions: position 0 is the header and
        // the first search result is position 1.
        listView.addHeaderView(new View(this));
        listView.addFooterView(new View(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int_position = position;
				User user_list = new User();
				// list positions are shifted by one because of the header view
				user_list = Utility.userSearchArray.get(int_position-1);
				
				// If permission is missing, checkLocationPermission starts a request and returns
				// false, so this tap opens nothing and the row has to be tapped again after the
				// grant.
				if (checkLocationPermission()) {
					Intent intent = new Intent(getApplicationContext(), MapScreen.class);
					intent.putExtra("name", user_list.getUserName());
					intent.putExtra("lat", user_list.getUserLatitude());
					intent.putExtra("long", user_list.getUserLongitude());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}				
		});
        prgDialog = new ProgressDialog(PPPlaceSearchActivity.this);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
		
		int_type = 0;
		str_type = "Private Prayer Place";
		masjid_settings = getSharedPreferences(MY_PREFS_NAME,Context.MODE_PRIVATE);
        masjid_editor = masjid_settings.edit();
	}
	
	private void GetText() {

		str_name_masjid = ed_search_masjid.getText().toString().trim();
		str_street_masjid = ed_search_street.getText().toString().trim();
		str_city_masjid = ed_search_city.getText().toString().trim();
		str_country_masjid = ed_search_country.getText().toString().trim();
		
		// One non-blank field is enough; for example, a city alone starts a search that sends
		// name, street and country as empty strings.
		if (Utility.isNotNull(str_name_masjid) || Utility.isNotNull(str_street_masjid) || Utility.isNotNull(str_city_masjid) || Utility.isNotNull(str_country_masjid)) {
				
				new GetSearchResult().execute();
				
		}else{
		    // No toast is shown when the language is anything other than D or E.
		    if (str_mLang.equalsIgnoreCase("D")) {
				Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
		     } else if (str_mLang.equalsIgnoreCase("E")) {
			    Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
		     }
		}
	}
	
	private class GetSearchResult extends AsyncTask<String, Void, String> {

		private String re_result = "";
		private String link,result="";
		private String massage = "";
		private JSONObject obj = null;
		
		@Override
		protected String doInBackground(String... params) {
			
			// The criteria come from the activity fields that GetText filled on the UI thread just
			// before execute.
			JSONObject request = new JSONObject();
			try {
				request.put("name", str_name_masjid);
				request.put("street", str_street_masjid);
				request.put("city", str_city_masjid);
				request.put("country", str_country_masjid);
				request.put("type", str_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			link = request.toString();
			String url = "http://www.prayer-service.example/MasjidService/user/searchWithType";
			// The JSON text goes to Utility.GetLoginInfo as its second argument, together with the
			// URL; the reply is parsed here on the worker thread.
			re_result = Utility.GetLoginInfo(url, link);
		
			Log.d("Masjid", "---------------------Link: "+link);
			Log.d("Masjid", "---------------------Result: "+re_result);
				try {
					// The reply must be a top-level JSON array. Each object needs all eleven keys
					// read below, with latitude and longitude as numbers; otherwise the
					// JSONException path marks the whole run as failed.
					JSONArray RootArray = new JSONArray(re_result);
					
					for (int i = 0; i < RootArray.length(); i++) {
						
						obj = RootArray.getJSONObject(i);
						
						User user_list = new User();
						
						user_list.setUserId(obj.getString("id"));
						user_list.setUserEmail(obj.getString("username"));
						user_list.setUserType(obj.getString("type"));
						user_list.setUserName(obj.getString("name"));
						user_list.setUserStreet(obj.getString("street"));
						user_list.setUserNumber(obj.getString("number"));
						user_list.setUserPostCode(obj.getString("postcode"));
						user_list.setUserCity(obj.getString("city"));
						user_list.setUserCountry(obj.getString("country"));
						user_list.setUserLatitude(obj.getDouble("latitude"));
						user_list.setUserLongitude(obj.getDouble("longitude"));
						
						// Results go into the shared static list from the background thread; the
						// adapter is attached only in onPostExecute, after the loop has finished.
						Utility.userSearchArray.add(user_list);
					}
				} catch (JSONException e) {

					// The marker Exception tells onPostExecute to toast massage instead of binding
					// the list, so places added before the failing element stay unseen. On success
					// result stays empty rather than null, so the list is bound.
					result = "Exception";
					massage = Utility.errorMessage(str_mLang);
					e.printStackTrace();
				}
			return result;
		}
		@Override
		protected void onPreExecute() {
			
			prgDialog.show();
			// Cleared before the background work starts so the results of a new search replace the
			// old ones; the list view drops the adapter, as the worker refills its list.
			Utility.userSearchArray.clear();
			listView.setAdapter(null);
		}
		
		@Override
		protected void onPostExecute(String jsonString) {
			prgDialog.hide();
			if (jsonString != null) {
				
				if (jsonString.equalsIgnoreCase("Exception")) {

					Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
				}
				else{
					search_adapter = new PPPlaceSearchAdapater(PPPlaceSearchActivity.this, Utility.userSearchArray);
					listView.setAdapter(search_adapter);
				}				
			}				
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Lang();
	}

	private void Lang() {
		// The ml preference is read with a null default; the labels change only for D or E.
		str_mLang = masjid_settings.getString("ml", null);
		if (str_mLang.equalsIgnoreCase("D")) {
			btn_seacrh.setText("Suchen");
			ed_search_masjid.setHint("Name der Moschee");
			ed_search_street.setHint("Strasse der Moschee");
			ed_search_city.setHint("Stadt der Moschee");
			ed_search_country.setHint("Land der Moschee");
			txt_main.setText("Bitte 'Moschee' ausw\u0434hlen");
		}
		else if (str_mLang.equalsIgnoreCase("E")) {
			btn_seacrh.setText("Search");
			ed_search_masjid.setHint("Place name");
			ed_search_street.setHint("Place street");
			ed_search_city.setHint("Place city");
			ed_search_country.setHint("Place country");
			txt_main.setText("Search Private Prayer Places");
		}		
	}

	/**
	 * Returns true only when fine location is already granted. Otherwise it asks for the
	 * permission, first through an explanatory dialog when the system says a rationale should be
	 * shown, and returns false without waiting for the answer.
	 */
	public boolean checkLocationPermission() {

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)) {

				new AlertDialog.Builder(this).setMessage("Required Your Current Location")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int i) {
						ActivityCompat.requestPermissions(PPPlaceSearchActivity.this,
						        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
					}
				}).create().show();
			} else {
				ActivityCompat.requestPermissions(PPPlaceSearchActivity.this,
				        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				         MY_PERMISSIONS_REQUEST_LOCATION);
			}
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {

		// Results for any other request code are ignored.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {

				}

			} 
			return;
		}
		}
	}
}
