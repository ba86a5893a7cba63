/*
 * Screen where a user enters the emailed verification code. onCreate takes the first entry of
 * Utility.user_data1 as the current user and sets up the verify button. That user's email appears
 * in the instruction text. onResume sets German or English texts from the "ml" code in the
 * "masjid" preferences. Verifying trims the code and, when it is blank, shows a fill-in toast in
 * the current language. Back presses are ignored, and navigatetoHomeActivity opens HomeActivity.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

public class VerifyEmail extends Activity {

    private TextView txt_screenName, txt_one, txt_two;
    private EditText ed_code;
    private Button btn_verify, btn_resent;
    private Typeface font, font_bold;
    private String str_code, str_mLang;
    private SharedPreferences masjid_settings;
    private String MY_PREFS_NAME = "masjid";
    private ProgressDialog prgDialog;
    private User user_data;

    public static String str_useremail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.verify_email);

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Rabelo Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "fonts/DelicateSansBold.ttf");

        masjid_settings = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        txt_screenName = findViewById(R.id.screen_title);
        txt_screenName.setTypeface(font_bold);

        user_data = new User();
        // Requires Utility.user_data1 to hold at least one user; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        user_data = Utility.user_data1.get(0);

        txt_one = findViewById(R.id.txt_one);
        txt_one.setTypeface(font);

        txt_two = findViewById(R.id.txt_two);
        txt_two.setTypeface(font);

        ed_code = findViewById(R.id.ed_code);
        ed_code.setTypeface(font);

        btn_verify = findViewById(R.id.btn_verify);
        btn_verify.setTypeface(font_bold);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VerifyUser();
            }
        });

        btn_resent = findViewById(R.id.btn_resent);
        btn_resent.setTypeface(font_bold);
        btn_resent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);

    }

    /**
     * The empty body replaces the default behaviour of finishing, so the back key leaves the user
     * on this screen.
     */
    @Override
    public void onBackPressed() {

    }
    public void VerifyUser() {
        // Trimming makes a code of only spaces count as blank.
        str_code = ed_code.getText().toString().trim();

        if (!Utility.isNotNull(str_code)) {
            // str_mLang was set by Lang in onResume, which runs before any tap. Codes other than D
            // or E show no toast.
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u00fcllen Sie das Formular aus, lassen Sie kein Feld leer.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void navigatetoHomeActivity() {
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP returns to an existing HomeActivity in this task and removes the screens above
        // it, including this one.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lang();
    }

    private void Lang() {

        // The default is null when "ml" was never stored.
        str_mLang = masjid_settings.getString("ml", null);
        if (str_mLang.equalsIgnoreCase("D")) {
            txt_screenName.setText("Email verifizieren");
            // The user's email is wrapped in single quotes inside the message, so the user sees
            // which address the code went to.
            txt_one.setText("Ein Email-Nachricht ist mit dem Verifikationscode schon geschickt '" + user_data.getUserEmail() + "'");
            txt_two.setText("Bitte hier code eingeben:");
            ed_code.setHint("Code");
            btn_verify.setText("Verifizieren");
            btn_resent.setText("Code nochmal senden");
        } else if (str_mLang.equalsIgnoreCase("E")) {
            txt_screenName.setText("Verify Email");
            txt_one.setText("A text massage with verification code has been sent to '" + user_data.getUserEmail() + "'");
            txt_two.setText("Enter the code here:");
            ed_code.setHint("Code");
            btn_verify.setText("Verify");
            btn_resent.setText("Resent code");
        }

    }


}
