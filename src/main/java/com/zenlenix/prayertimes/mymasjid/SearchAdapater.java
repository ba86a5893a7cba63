/*
 * ArrayAdapter that shows each User's name in one row of custom_serach_layout, using the Rabelo
 * font. getView inflates a new row on every call, ignoring the recycled view, and takes the user
 * at that position from the list passed to the constructor.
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

public class SearchAdapater extends ArrayAdapter<User>{
	private Typeface font;
	private final Activity context;
	private ArrayList<User> UserAdapter;
	private User user_list;
	
	public SearchAdapater(Activity context,
			ArrayList<User> userNames) {
		// The superclass gets the same list, so the row count always matches the users that
		// getView indexes.
		super(context, R.layout.custom_serach_layout, userNames);
		
		this.context = context;
		this.UserAdapter = userNames;

	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.custom_serach_layout, null,
				true);
		
		TextView txt=(TextView)rowView.findViewById(R.id.header);

		 
		font = Typeface
				.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");
		
		
		// Overwritten on every call, so this field only holds the user of the most recently built
		// row.
		user_list=UserAdapter.get(position);
		
		txt.setText(user_list.getUserName());
		txt.setTypeface(font);
		return rowView;
	}
}
