/*
 * Turns a list of AList items into list rows. Each getView call inflates a new custom_ann_layout
 * row, writes a sender line and the item's announcement text into its header TextView, and sets a
 * font loaded from the app's assets. The sender is the "masjid_email" value in the "masjid" shared
 * preferences. It is read again for every row, so a change there appears in the next rows drawn.
 */
package com.zenlenix.prayertimes.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;

import java.util.ArrayList;

public class AAdapater extends ArrayAdapter<AList> {

    private final Activity context;
    private ArrayList<AList> annAdapter;
    private Typeface font;
    private AList ann_list;
    private SharedPreferences masjid_settings;
    /**
     * Same name as PreferencesShared.PREFERENCES_NAME, so this reads the file that class writes.
     */
    private String MY_PREFS_NAME = "masjid";
    private String masjid_email="";

    public AAdapater(Activity context, ArrayList<AList> annAdapter) {
        super(context, R.layout.custom_ann_layout, annAdapter);
        this.context=context;
        this.annAdapter = annAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated with no parent and the recycled view argument ignored, so a new row is built
        // for every position.
        View rowView=inflater.inflate(R.layout.custom_ann_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.header);

        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        masjid_settings = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The default is null, so with no stored email the header begins "From: null".
        masjid_email = masjid_settings.getString("masjid_email", null);

        ann_list = annAdapter.get(position);
        // The sender and the announcement sit on separate lines. For example, a stored value X and
        // the text "Hi" give "From: X" and then "Hi".
        txtTitle.setText( "From: "+masjid_email + "\n" + ann_list.getStr_Announcement());
        txtTitle.setTypeface(font);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return rowView;
    }
}
