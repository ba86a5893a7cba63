/*
 * Lets a signed-in user edit the profile saved under "user_data". onCreate styles the form,
 * localizes the title and button from the "ml" code, builds the progress dialog and fills the
 * fields from the stored User through UpdatePRofile. registerUser reads and checks the form, then
 * starts UpdateProfile. UpdateProfile sends the edited fields with the stored "user_token" and,
 * when the reply carries an "id", replaces "user_data" with that reply.
 */
package com.zenlenix.prayertimes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private Typeface font;
    private Typeface font_bold;
    private Button btn_sign_up;
    private Button btn_login;
    private TextView reg_title;
    private TextView txt_terms;
    private ImageView image_checkBox;
    private boolean bol_terms = false;
    //Varables
    private String str_mLang;

    private String name = "";
    private String email = "";
    private String password = "";
    private String type = "";
    private EditText nameET;
    private EditText emailET;
    private EditText pwdET;

    private String street = "";
    private EditText streetET;
    private String mobile = "";
    private EditText mobileET;
    private String postcode = "";
    private EditText postcodeET;
    private String city = "";
    private AutoCompleteTextView mAutocompleteCityTV;
    private String country = "";
    private EditText countryET;

    private PreferencesShared masjid_settings;
    private User user_data;
    private ProgressDialog prgDialog;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private static final String LOG_TAG = "Prayer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though a text field could
        // take focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_profile);
        try {
            AssetManager mgr = getResources().getAssets();
            font = Typeface.createFromAsset(mgr, "fonts/Rabelo Regular.ttf");
            font_bold = Typeface.createFromAsset(mgr, "fonts/DelicateSansBold.ttf");
            reg_title = (TextView) findViewById(R.id.register_title);
            reg_title.setTypeface(font_bold);

            txt_terms = (TextView) findViewById(R.id.txt_terms);
            txt_terms.setTypeface(font);
            txt_terms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent termsIntent = new Intent(ProfileActivity.this, TermsConditons.class);
                    startActivity(termsIntent);

                }
            });

            nameET = (EditText) findViewById(R.id.registerName);
            emailET = (EditText) findViewById(R.id.registerEmail);
            // The email field is disabled and not clickable, so its text comes only from the
            // stored user, and that stored address is what registerUser validates.
            emailET.setEnabled(false);
            emailET.setClickable(false);

            pwdET = (EditText) findViewById(R.id.registerPassword);
            streetET = (EditText) findViewById(R.id.et_street);
            mobileET = (EditText) findViewById(R.id.et_number);
            postcodeET = (EditText) findViewById(R.id.et_postcode);
            mAutocompleteCityTV = (AutoCompleteTextView) findViewById(R.id.et_city);
            // City suggestions start after three typed characters.
            mAutocompleteCityTV.setThreshold(3);
            countryET = (EditText) findViewById(R.id.et_country);

            nameET.setTypeface(font);
            pwdET.setTypeface(font);
            emailET.setTypeface(font);
            streetET.setTypeface(font);
            mobileET.setTypeface(font);
            postcodeET.setTypeface(font);
            mAutocompleteCityTV.setTypeface(font);
            countryET.setTypeface(font);


            btn_login = (Button) findViewById(R.id.btnLinkToLoginScreen);
            btn_login.setTypeface(font_bold);
            btn_sign_up = (Button) findViewById(R.id.btnRegister);
            btn_sign_up.setTypeface(font);

            //check box
            image_checkBox = (ImageView) findViewById(R.id.img_check);
            image_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap flips bol_terms and swaps the image, so the picture always matches
                    // the flag.
                    if (bol_terms == false) {

                        bol_terms = true;

                        image_checkBox.setImageResource(R.drawable.check);


                    } else if (bol_terms == true) {

                        bol_terms = false;
                        image_checkBox.setImageResource(R.drawable.uncheck);
                    }
                }
            });

            // language update
            masjid_settings = new PreferencesShared(ProfileActivity.this);
            str_mLang = masjid_settings.getString("ml");

            // str_mLang is also read by registerUser and UpdateProfile to pick toast text, so it
            // is set here before either can run; only "D" and "E" relabel the screen.
            if (str_mLang.equalsIgnoreCase("D")) {
                reg_title.setText("Profil");
                btn_sign_up.setText("Aktualisierung Profil");

            } else if (str_mLang.equalsIgnoreCase("E")) {
                reg_title.setText("Profile");
                btn_sign_up.setText("Update Profile");
            }

            prgDialog = new ProgressDialog(this);
            // Set Progress Dialog Text
            prgDialog.setMessage("Please wait...");
            // Set Cancelable as False
            prgDialog.setCancelable(false);


            // This runs after masjid_settings and every field are assigned, since it reads the
            // former and writes into the latter.
            UpdatePRofile();
        } catch (Exception e) {
        }

    }

    // fill the form with the stored user data
    private void UpdatePRofile() {

        user_data = new User();
        // If this is null, the fields keep their empty layout state.
        user_data = masjid_settings.getObject("user_data", User.class);
        if (user_data != null) {

            nameET.setText(user_data.getUserName());

            emailET.setText(user_data.getUserEmail());

            streetET.setText(user_data.getUserStreet());

            mobileET.setText(user_data.getUserNumber());

            postcodeET.setText(user_data.getUserPostCode());

            mAutocompleteCityTV.setText(user_data.getUserCity());

            countryET.setText(user_data.getUserCountry());

        }

    }

    /**
     * The View parameter fits the signature Android uses for a click handler named in a layout.
     * All eight fields, password included, must be non-empty after trimming before the email is
     * checked; the password is read here but is not part of the body UpdateProfile sends.
     */
    public void registerUser(View view) {
        // Get the form values
        name = nameET.getText().toString().trim();
        email = emailET.getText().toString().trim();
        password = pwdET.getText().toString().trim();
        type = "Masjid";
        street = streetET.getText().toString().trim();
        mobile = mobileET.getText().toString().trim();
        postcode = postcodeET.getText().toString().trim();
        city = mAutocompleteCityTV.getText().toString().trim();
        country = countryET.getText().toString().trim();



        // Empty fields are tested first, so a form with a blank field reports the blank-field
        // message even when the email is also invalid.
        if (Utility.isNotNull(name) && Utility.isNotNull(email) &&
                Utility.isNotNull(password) && Utility.isNotNull(street) && Utility.isNotNull(mobile) &&
                Utility.isNotNull(postcode) && Utility.isNotNull(city) && Utility.isNotNull(country)) {
            if (Utility.validate(email)) {
                // The task reads name, street, mobile, postcode, city and country from the fields
                // assigned above, so they are set before execute.
                new UpdateProfile().execute();
            } else {
                if (str_mLang.equalsIgnoreCase("D")) {
                    Toast.makeText(getApplicationContext(), "Bitte geben Sie eine g\u00fcltige E-Mail ein.", Toast.LENGTH_LONG).show();
                } else if (str_mLang.equalsIgnoreCase("E")) {
                    Toast.makeText(getApplicationContext(), "Please enter valid Email id.", Toast.LENGTH_LONG).show();
                }

            }

        } else {
            // some field is empty

            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), "Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer." +
                        "", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), "Please fill the form, don't leave any field blank.", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Saves the edited fields to the account of the stored token and keeps the answer as the new
     * "user_data".
     */
    private class UpdateProfile extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            prgDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each value goes through JSONObject.quote, which adds the surrounding quotes and
            // escapes characters such as quotes and backslashes. A street typed as Main "A"
            // therefore still yields valid JSON. The request carries the stored "user_token".
            String re_result = Utility.callPostAPI(Utility.BaseURL + "account",
                    "{\"name\":" + JSONObject.quote(name) + ",\"street\":" + JSONObject.quote(street)
                            + ",\"number\":" + JSONObject.quote(mobile) + ",\"postcode\":" + JSONObject.quote(postcode)
                            + ",\"city\":" + JSONObject.quote(city) + ",\"country\":" + JSONObject.quote(country) + "}",
                    masjid_settings.getString("user_token"));
            try {
                // Only a reply object with an "id" counts as saved. Gson then parses the whole
                // reply into a User and stores it, so the next read of "user_data", such as by
                // UpdatePRofile, sees the server's copy. Any other reply, including one that is
                // not JSON, ends as "Exception".
                if (new JSONObject(re_result).has("id")) {
                    masjid_settings.putObject("user_data", new Gson().fromJson(re_result, User.class));
                    return "Success";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "Exception";
        }

        @Override
        protected void onPostExecute(String result) {
            prgDialog.dismiss();
            // The outcome chooses between two messages; a language code other than "D" or "E"
            // shows no toast at all.
            boolean saved = result.equals("Success");
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(getApplicationContext(), saved ? "Ihr Profil wurde aktualisiert."
                        : "Ein Fehler ist aufgetreten. Bitte versuche es erneut.", Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(), saved ? "Your profile has been updated."
                        : "An error has occurred. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Hide the soft keyboard
    private void HideKeyboard(View v) {

        // Hides the keyboard attached to the window that holds the given view, using that view's
        // window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
