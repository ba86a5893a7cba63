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
 * Lists the help requests that belong to the logged-in user, fetched from the server when the
 * screen opens.
 */
public class AllHelpRequests extends Activity {

	private Typeface font_bold;
	
	private PreferencesShared masjid_settings;
	private QAAdapater qa_adapetr;
	private ArrayList<QAList> help_list = new ArrayList<QAList>();
	
	private String str_mLang,masjid_id;
	private User user_data;
	
	private TextView txt_title;
	private ListView listView;
	
	private ProgressDialog prgDialog; 
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.all_helprequests);
	    
	    font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");
	    
	    txt_title = (TextView)findViewById(R.id.screen_title);
	    txt_title.setTypeface(font_bold);
	    
	    masjid_settings = new PreferencesShared(AllHelpRequests.this);
	    str_mLang = masjid_settings.getString("ml");
	    
	    // The title is set only for "D" or "E". Any other code keeps whatever the layout provides.
	    if(str_mLang.equalsIgnoreCase("D"))
		{
			txt_title.setText("Alle Hilfe Anfragen");
		}
		else if(str_mLang.equalsIgnoreCase("E"))
		{
			txt_title.setText("All Help Requests");
		}
	    
	    user_data = new User();
	    // Overwrites the empty User created just above. masjid_id is taken from the stored
	    // "user_data" object.
	    user_data = masjid_settings.getObject("user_data", User.class);
	    
	    masjid_id = user_data.getUserId();
	    
	    listView = (ListView)findViewById(R.id.qanda_listView);
	    
	    // The dialog is not cancelable, so the screen stays blocked until onPostExecute dismisses
	    // it.
	    prgDialog = new ProgressDialog(AllHelpRequests.this);
	    prgDialog.setMessage("Please wait...");
	    prgDialog.setCancelable(false);
	      
	    new GetAllQA().execute();
	}
    
    @Override
	protected void onDestroy() 
	{
		// A fetch still running must not leave its dialog on a closed screen.
		prgDialog.dismiss();
		super.onDestroy();
	}
    
    /**
     * Fetches the user's requests with the stored token and fills this screen's own list from the
     * JSON array returned.
     */
    private class GetAllQA extends AsyncTask<String, Void, String> 
	{
		String result = "";
			  
		  @Override
		  protected String doInBackground(String... params) 
		  {
			  result = Utility.callGetAPI(Utility.BaseURL+"help-requests/user/"+masjid_id, masjid_settings.getString("user_token"));
			
		      return result;
		  }
		  
		  @Override
		  protected void onPreExecute() 
		  {
			  prgDialog.show();
			  // The list is cleared on the UI thread before the fetch; otherwise earlier entries
			  // would be shown again alongside the new ones.
			  help_list.clear();
			  listView.removeAllViewsInLayout();
		   }
		       
		  @Override
		  protected void onPostExecute(String result) 
		  {
			  prgDialog.dismiss();
			  
			  // A null result shows nothing and leaves the list empty.
			  if (result != null)
			  {
				  try 
				  {
					  // The body must be a JSON array of objects that each have "id" and
					  // "helpRequestText". A parse error stops the loop, so the adapter is never
					  // attached and the failure is shown instead.
					  JSONArray responseArray = new JSONArray(result);
				      
				        for (int i = 0; i < responseArray.length(); i++)
				        {
				    		JSONObject object = responseArray.getJSONObject(i);
				  		  
				    		QAList qalist = new QAList();
				    		
				    		qalist.setStr_id(object.getString("id"));
				    		qalist.setStr_qandatext(object.getString("helpRequestText"));
							
				  			help_list.add(qalist);
				        }
				        
				        qa_adapetr = new QAAdapater(AllHelpRequests.this, help_list);
					    listView.setAdapter(qa_adapetr);
				        
				  } catch (JSONException e) 
				  {
					  Log.d("Prayer", "Exception----------------------: " + e.getMessage());
					  e.printStackTrace();
					  Toast.makeText(getApplicationContext(), Utility.errorMessage(str_mLang), Toast.LENGTH_LONG).show();
				  }
			  }
		}
	}
    
}
