/*
 * Builds one row per User in the search results, showing the name, street, city and country with
 * labels and a custom font. getView inflates a new row from custom_pp_serach_layout and reads the
 * user at the given position from the list passed to the constructor, which is the same list the
 * ArrayAdapter superclass holds.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;
import com.zenlenix.prayertimes.utility.User;

import java.util.ArrayList;

public class PPPlaceSearchAdapater extends ArrayAdapter<User> {
	private Typeface font;	
	private ArrayList<User> UserAdapter;
	private User user_list;
	private final Activity context;
	public PPPlaceSearchAdapater(Activity context,ArrayList<User> UserAdapter) {
		super(context,R.layout.custom_pp_serach_layout,UserAdapter);
		this.context = context;
		this.UserAdapter = UserAdapter;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = context.getLayoutInflater();
	// convertView is never reused, so every call inflates a fresh row; the font below is also
	// loaded again for each row.
	View rowView = inflater.inflate(R.layout.custom_pp_serach_layout, null, true);
	TextView txt_masjidName = (TextView)rowView.findViewById(R.id.name);
    TextView txt_masjidstreet = (TextView)rowView.findViewById(R.id.street);
    TextView txt_masjidCity = (TextView)rowView.findViewById(R.id.city);
    TextView txt_masjidCountry = (TextView)rowView.findViewById(R.id.country);
    font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");
	   
	// The list view subtracts its header before calling the adapter, so this position already
	// indexes the result list directly.
	user_list = UserAdapter.get(position);
	txt_masjidName.setText("Name : "+user_list.getUserName());
	txt_masjidName.setTypeface(font);
	txt_masjidstreet.setText("Street : "+user_list.getUserStreet());
	txt_masjidstreet.setTypeface(font);
	txt_masjidCity.setText("City : "+user_list.getUserCity());
	txt_masjidCity.setTypeface(font);
	txt_masjidCountry.setText("Country : "+user_list.getUserCountry());
	txt_masjidCountry.setTypeface(font);
	return rowView;
	}
}
