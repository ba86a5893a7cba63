/*
 * Builds list rows for events. getView inflates custom_event_layout, finds the name, start and end
 * TextViews, and fills each with a labelled value from the EventList at that position, all in the
 * asset font. Values are joined to their labels as they are, so a null field appears as "null"
 * after its label.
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

public class EventAdapater extends ArrayAdapter<EventList> {

    private final Activity context;
    private ArrayList<EventList> eventAdapter;
    private Typeface font;
    private EventList event_list;

    public EventAdapater(Activity context, ArrayList<EventList> eventAdapter) {
        super(context, R.layout.custom_event_layout, eventAdapter);
        this.context=context;
        this.eventAdapter = eventAdapter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // This layout must contain event_name, start_time and end_time. Otherwise findViewById
        // returns null and the setText calls below throw.
        View rowView=inflater.inflate(R.layout.custom_event_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.event_name);
        TextView txtTitle1 = (TextView) rowView.findViewById(R.id.start_time);
        TextView txtTitle2 = (TextView) rowView.findViewById(R.id.end_time);
        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rabelo Regular.ttf");

        event_list = eventAdapter.get(position);

        txtTitle.setText("Event Name: "+event_list.getStr_EentName());
        txtTitle.setTypeface(font);
        // For example, a start time of "10:00" shows as "Start Time: 10:00".
        txtTitle1.setText("Start Time: "+event_list.getStr_StartTime());
        txtTitle1.setTypeface(font);
        txtTitle2.setText("End Time: "+event_list.getStr_EndTime());
        txtTitle2.setTypeface(font);

        return rowView;
    }
}
