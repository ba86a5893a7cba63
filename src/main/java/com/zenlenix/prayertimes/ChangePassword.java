/*
 * Lets the signed-in user change their password. onCreate locks the screen to portrait, loads the
 * stored user, binds the three password fields and the button, and builds the progress dialog;
 * onResume sets str_mLang and the labels. A tap runs ChangPass, which checks that all fields are
 * filled and that the new password matches its confirmation before starting CPassword. That task
 * posts the current and new password with the stored token and decides success from the reply off
 * the UI thread. onPostExecute then shows the message, closing the screen only on success.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity {
    private PreferencesShared masjid_settings;
    private String str_mLang, masjid_email;
    private Typeface font, font_bold;
    private TextView changePass_title;
    private EditText old_pass, new_pass, cnew_pass;
    private Button btn_changePass;
    private String oldPass = "", newPass = "", cnewPass = "";
    private User user_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only, so turning the device does not rebuild the screen while a change is in
        // progress.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.change_password);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        changePass_title = (TextView) findViewById(R.id.cp_title);
        changePass_title.setTypeface(font_bold);

        masjid_settings = new PreferencesShared(ChangePassword.this);
        user_data = new User();
        user_data = masjid_settings.getObject("user_data", User.class);
        masjid_email = user_data.getUserEmail();

        old_pass = (EditText) findViewById(R.id.old_password);
        new_pass = (EditText) findViewById(R.id.new_password);
        cnew_pass = (EditText) findViewById(R.id.rnew_password);

        old_pass.setTypeface(font);
        new_pass.setTypeface(font);
        cnew_pass.setTypeface(font);

        btn_changePass = (Button) findViewById(R.id.btnLogin);
        btn_changePass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangPass();
            }
        });
        btn_changePass.setTypeface(font);

        prgDialog = new ProgressDialog(this);
        // Set Progress Dialog Text
        prgDialog.setMessage("Please wait...");
        // Set Cancelable as False
        prgDialog.setCancelable(false);

    }

    private void ChangPass() {
        // The fields are not trimmed, so leading or trailing spaces count as part of each
        // password.
        oldPass = old_pass.getText().toString();
        newPass = new_pass.getText().toString();
        cnewPass = cnew_pass.getText().toString();

        if (Utility.isNotNull(oldPass) && Utility.isNotNull(newPass) && Utility.isNotNull(cnewPass)) {
            // The comparison is exact and case-sensitive, e.g. "abc1" against "Abc1" is a mismatch
            // and no request is sent.
            if (newPass.equals(cnewPass)) {
                new CPassword().execute();
            } else {
                // str_mLang is set in Lang, which onResume runs before any tap can reach here; a
                // code other than "D" or "E" shows no toast at all.
                if (str_mLang.equalsIgnoreCase("D")) {
                    Toast.makeText(getApplicationContext(), "Ihr Passwort stimmt nicht \u044cberein. Bitte \u044cberpr\u044cfen und erneut versuchen.", Toast.LENGTH_LONG).show();
                } else if (str_mLang.equalsIgnoreCase("E")) {
                    Toast.makeText(getApplicationContext(), "Sorry your password do not match. Please check and try again.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lang();
    }

    private void Lang() {
        str_mLang = masjid_settings.getString("ml");
        if (str_mLang.equalsIgnoreCase("D")) {
            changePass_title.setText("Passwort \u0434ndern");

            old_pass.setHint("Altes Passwort");
            new_pass.setHint("Neues Passwort");
            cnew_pass.setHint("Passwort best\u0434tigen");
            btn_changePass.setText("Passwort \u0434ndern");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            changePass_title.setText("Change Password");

            old_pass.setHint("Old password");
            new_pass.setHint("New password");
            cnew_pass.setHint("Confirm new password");
            btn_changePass.setText("Change Password");
        }

    }

    private ProgressDialog prgDialog;

    private class CPassword extends AsyncTask<String, Void, String> {
        private String re_result = "";
        private String result = "";
        private String code = "";
        private String massage = "";
        JSONObject obj = null;

        @Override
        protected String doInBackground(String... params) {
            // Both passwords go through JSONObject.quote, so quotes or backslashes in them are
            // escaped and the body stays valid JSON. The raw reply is logged before it is parsed.
            re_result = Utility.callPostAPI(Utility.BaseURL + "account/change-password", "{\"currentPassword\":" + JSONObject.quote(oldPass) + ",\"newPassword\":" + JSONObject.quote(newPass) + "}", masjid_settings.getString("user_token"));
            Log.d("ChangePassword", "-----------------------: " + re_result);
            try {
                // An empty response body means the change succeeded
                if (!TextUtils.isEmpty(re_result)) {
                    obj = new JSONObject(re_result);
                    // A non-empty "detail" marks a failure and becomes the shown text, e.g.
                    // {"detail":"Incorrect password"} gives that toast and leaves the screen open.
                    // A JSON object without it counts as success.
                    if ((obj.has("detail") && !obj.getString("detail").isEmpty())) {
                        result = "Exception";
                        massage = obj.getString("detail");
                    } else {
                        result = "true";
                        massage = "Your Password changed!";

                    }
                } else {
                    result = "true";
                    massage = "Your Password changed!";
                }
            } catch (JSONException e) {
                // A reply that is neither empty nor a JSON object ends here, with a fixed English
                // message.
                result = "Exception";
                massage = "An error has occurred. Please try again.";
                e.printStackTrace();
            }

            return result;
        }

        protected void onPreExecute() {
            prgDialog.show();
        }

        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            if (result != null) {
                if (result.equalsIgnoreCase("Exception")) {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_LONG).show();
                    // Only a success closes the screen; on failure the typed passwords stay in
                    // place for another try.
                    finish();
                }
            }
        }

    }
}
