/*
 * Shows QAList items as list rows. getView inflates custom_ann_layout, puts the qandatext of the
 * item at that position into the header TextView, and sets the font loaded from assets. Only the
 * text is shown; the id and user id of each QAList are not used.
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

public class QAAdapater extends ArrayAdapter<QAList> {

    private final Activity context;
    private ArrayList<QAList> qaAdapter;
    private Typeface font;
    private QAList qa_list;

    public QAAdapater(Activity context, ArrayList<QAList> qaAdapter) {
        super(context, R.layout.custom_ann_layout, qaAdapter);
        this.context=context;
        this.qaAdapter = qaAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.custom_ann_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.header);

        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");

        // The position is an index into the list given to the constructor, which is the same list
        // the base adapter counts.
        qa_list = qaAdapter.get(position);

        txtTitle.setText( qa_list.getStr_qandatext());
        txtTitle.setTypeface(font);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return rowView;
    }
}
