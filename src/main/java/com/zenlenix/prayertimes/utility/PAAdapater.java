/*
 * Builds rows like AAdapater over the same AList type, but without the sender line. getView
 * inflates custom_ann_layout, puts only the item's announcement text into the header, and sets the
 * asset font. It reads no shared preferences, so its rows do not depend on any stored email.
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

public class PAAdapater extends ArrayAdapter<AList> {

    private final Activity context;
    private ArrayList<AList> annAdapter;
    private Typeface font;
    private AList ann_list;

    public PAAdapater(Activity context, ArrayList<AList> annAdapter) {
        super(context, R.layout.custom_ann_layout, annAdapter);
        this.context=context;
        this.annAdapter = annAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.custom_ann_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.header);

        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");

        ann_list = annAdapter.get(position);

        // The text is set exactly as stored, with no prefix or extra line added.
        txtTitle.setText( ann_list.getStr_Announcement());
        txtTitle.setTypeface(font);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return rowView;
    }
}
