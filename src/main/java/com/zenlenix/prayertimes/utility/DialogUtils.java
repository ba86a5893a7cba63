/*
 * Shows and hides one shared "Please Wait..." progress dialog that cannot be cancelled, held in a
 * static field. Each showDialog overload builds a dialog only when none is held, so repeat calls
 * while one is up do nothing. hideDialog dismisses it and always clears the field, so the next
 * showDialog builds a fresh one. Callers pair a show with a later hide.
 */
package com.zenlenix.prayertimes.utility;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {
    /**
     * Static, so there is at most one dialog across all callers, and it keeps the context it was
     * built with until hideDialog clears it.
     */
    private static MaterialDialog dialog;

    public static void showDialog(Activity activity) {
        // A null activity is ignored, and no dialog is created.
        if (dialog == null && activity != null) {
            dialog = new MaterialDialog.Builder(activity)
                    .progress(true, 0)
                    .content("Please Wait...")
                    .show();
            // Not cancelable, so only hideDialog closes it.
            dialog.setCancelable(false);
        }
    }

    public static void showDialog(Context context) {
        if (dialog == null && context != null) {
            dialog = new MaterialDialog.Builder(context)
                    .progress(true, 0)
                    .content("Please Wait...")
                    .show();
            dialog.setCancelable(false);
        }
    }

    public static void showDialog(Fragment fragment) {
        if (dialog == null && fragment != null) {
            // Built from the fragment's context rather than the fragment itself.
            dialog = new MaterialDialog.Builder(fragment.getContext())
                    .progress(true, 0)
                    .content("Please Wait...")
                    .show();
            dialog.setCancelable(false);
        }
    }

    public static void hideDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs even when dismiss throws or the dialog was not showing, so a stale reference
            // can never block the next showDialog.
            dialog = null;
        }
    }
}
