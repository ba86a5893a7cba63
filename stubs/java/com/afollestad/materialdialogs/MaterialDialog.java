// Stand-in for MaterialDialog (com.afollestad.materialdialogs, 0.9.x Builder API), whose served
// jar needs support libraries that are not served. Only the progress dialog is built: a
// framework ProgressDialog.
package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Unlike the library's MaterialDialog, which draws its own dialog, this is a framework
 * ProgressDialog, so a maker can call ProgressDialog methods on it.
 */
public class MaterialDialog extends ProgressDialog {

    public MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private boolean indeterminate;
        private int max;
        private CharSequence content;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            // Only a determinate dialog is set to ProgressDialog's horizontal bar with max as its
            // top; an indeterminate one keeps ProgressDialog's default spinner.
            if (!indeterminate) {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMax(max);
            }
            dialog.setIndeterminate(indeterminate);
            dialog.setMessage(content);
            dialog.show();
            return dialog;
        }
    }
}
