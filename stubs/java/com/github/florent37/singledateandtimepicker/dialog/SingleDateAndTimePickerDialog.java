// Stand-in for SingleDateAndTimePickerDialog (com.github.florent37), a date-and-time picker
// dialog library that is not served. The framework's DatePickerDialog, then its TimePickerDialog,
// pick the moment, which goes to the listener as a Date.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        // The framework pickers keep their own colours; the colour setters are accepted only.
        public Builder backgroundColor(int color) {
            return this;
        }

        public Builder mainColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance();
            // Unlike the library's single wheel dialog, two framework dialogs ask in turn: the
            // time dialog opens only once a date is set, so the listener fires only after both,
            // with seconds and milliseconds zeroed.
            DatePickerDialog dateDialog = new DatePickerDialog(context, (dateView, year, month, day) -> {
                calendar.set(year, month, day);
                TimePickerDialog timeDialog = new TimePickerDialog(context, (timeView, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (listener != null) {
                        listener.onDateSelected(calendar.getTime());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timeDialog.setTitle(title);
                timeDialog.show();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateDialog.setTitle(title);
            dateDialog.show();
        }
    }
}
