/*
 * Shows the scheduled events for the masjid whose id is stored in preferences. onCreate reads the
 * id and the language, sets the title and a progress dialog, then starts GetAllEvents. That task
 * fetches the schedule URL off the main thread, parses the JSON array into EventList items held in
 * the shared Utility.EAdapter list, and binds that list to the list view through an EventAdapater.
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
import com.zenlenix.prayertimes.utility.EventAdapater;
import com.zenlenix.prayertimes.utility.EventList;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySchedulesActivity extends Activity {

	private TextView txt_title;
	private Typeface font_bold;
	private ProgressDialog prgDialog;
	private PreferencesShared masjid_settings;
	private String str_mLang;
	private ListView listView;
	private EventAdapater event_adapetr;
	private String masjid_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_events);
		font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
		txt_title = (TextView)findViewById(R.id.screen_title);
		txt_title.setTypeface(font_bold);
		masjid_settings = new PreferencesShared(MySchedulesActivity.this);
		
		// Read before the task starts, because doInBackground appends this id to the schedule URL.
		masjid_id = masjid_settings.getString("masjid_id");
		str_mLang = masjid_settings.getString("ml");
		// Only the language codes D and E change the title; any other value leaves the layout's
		// own title text.
		if (str_mLang.equalsIgnoreCase("D")) {
			txt_title.setText("Veranstaltungen");
		} else if (str_mLang.equalsIgnoreCase("E")) {
			txt_title.setText("Scheduled Events");
		}
		listView = (ListView)findViewById(R.id.event_listView);
		prgDialog = new ProgressDialog(MySchedulesActivity.this);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
		new GetAllEvents().execute();
	}

	/**
	 * Takes no parameters; doInBackground reads masjid_id from the enclosing activity instead.
	 */
	private class GetAllEvents extends AsyncTask<String, Void, String> {

		String result = "";
		
		@Override
		protected String doInBackground(String... params) {
			
			String link = Utility.BaseURL + "schedules/user/"+masjid_id;
			
			result = Utility.GetPrayerInfo(link);
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			
			prgDialog.show();
			// Empties the shared event list on the UI thread before the fetch, so a second run
			// does not append to the events of the first.
			Utility.EAdapter.clear();
			listView.removeAllViewsInLayout();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			prgDialog.dismiss();
			// A null body from the fetch leaves the list empty and shows no message.
			if (result != null) {

				try {
					JSONArray RootArray = new JSONArray(result);
					
					// Each element must carry id, eventName, startTime and endTime. A missing key
					// throws and jumps to the catch, so the adapter below is never set and the
					// list stays blank, even though earlier events were already added to the
					// shared list.
					for (int i = 0; i < RootArray.length(); i++) {
						
						JSONObject ChildObject = RootArray.getJSONObject(i);
						
						EventList  event = new EventList();
						event.setStr_id(ChildObject.getString("id"));
						event.setStr_EentName(ChildObject.getString("eventName"));
						event.setStr_StartTime(ChildObject.getString("startTime"));
						event.setStr_EndTime(ChildObject.getString("endTime"));
						Utility.EAdapter.add(event);
					}
					event_adapetr = new EventAdapater(MySchedulesActivity.this, Utility.EAdapter);
					listView.setAdapter(event_adapetr);
					
				} catch (JSONException e) {
					Log.d("Prayer", "Exception----------------------: "+e.getMessage());
					e.printStackTrace();
				}
			}		
		}		
	}
}
