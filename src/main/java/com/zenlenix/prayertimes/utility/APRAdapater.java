/*
 * Shows prayer requests as list rows. getView inflates custom_ann_layout, puts the request text of
 * the PRList at that position into the header TextView, and sets the asset font. Only the text
 * field of each PRList is shown; its id and user id are not used here.
 */
package com.zenlenix.prayertimes.utility;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlenix.prayertimes.R;

import java.util.ArrayList;

public class APRAdapater extends ArrayAdapter<PRList> {

    private final Activity context;
    private ArrayList<PRList> aprAdapter;
    private Typeface font;
    private PRList prayer_list;

    public APRAdapater(Activity context, ArrayList<PRList> aprAdapter) {
        // Passes the same layout id that getView inflates, so both refer to the same row design.
        super(context, R.layout.custom_ann_layout, aprAdapter);
        this.context=context;
        this.aprAdapter = aprAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.custom_ann_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.header);

        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");

        // Indexes the list handed to the super constructor. Positions stay in range only while
        // that list and the adapter's count agree.
        prayer_list = aprAdapter.get(position);

        txtTitle.setText(prayer_list.getStr_prayerRequestText());
        txtTitle.setTypeface(font);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return rowView;
    }
}
