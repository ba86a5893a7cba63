/*
 * Logs a user in by email and password, and skips the screen entirely when a user object is
 * already stored. onCreate binds the views, creates PreferencesShared and RestClient, and jumps to
 * HomeActivity if "user_data" is present. loginUser validates the fields, then runs two chained
 * requests. getUserToken sends the credentials with the stored Firebase token and saves the
 * returned "user_token"; only then does getUserData fetch the profile by email, store it as
 * "user_data" and open the home screen. One DialogUtils dialog spans both requests and is hidden
 * by whichever callback ends the chain. Lang, called on each resume, sets str_mLang, which every
 * toast here compares.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.prayertimes.modal.LoginData;
import com.zenlenix.prayertimes.modal.UserToken;
import com.zenlenix.prayertimes.network.OnResultListener;
import com.zenlenix.prayertimes.network.RestClient;
import com.zenlenix.prayertimes.utility.DialogUtils;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Activity which displays a login screen to the user, offering registration as
 * well.
 * </p>
 */
public class Login_Activity extends Activity {

    private String email = "";

    private String password = "";

    private EditText emailET, pwdET;

    private Button btn_login, btn_sign_up, btn_forgot;

    private Typeface font, font_bold;

    private TextView login_title;

    private ProgressDialog prgDialog;

    private PreferencesShared masjid_settings;

    private String str_mLang;
    private RestClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // All setup runs inside this try. Any exception is only logged, and setup stops at the
        // step that threw.
        try {


            font = Typeface.createFromAsset(getResources().getAssets(),
                    "fonts/Rabelo Regular.ttf");
            font_bold = Typeface.createFromAsset(getResources().getAssets(),
                    "fonts/DelicateSansBold.ttf");

            login_title = (TextView) findViewById(R.id.login_title);
            login_title.setTypeface(font_bold);

            // Find Email Edit View
            emailET = (EditText) findViewById(R.id.loginEmail);

            // Find Password Edit View
            pwdET = (EditText) findViewById(R.id.loginPassword);
            emailET.setTypeface(font);
            pwdET.setTypeface(font);

            // Instantiate Login Button
            btn_login = (Button) findViewById(R.id.btnLogin);
            btn_login.setTypeface(font);

            btn_forgot = (Button) findViewById(R.id.btn_forgot);
            btn_forgot.setTypeface(font_bold);
            btn_forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigatetoForgotActivity();
                }
            });

            btn_sign_up = (Button) findViewById(R.id.btnLinkToRegisterScreen);
            btn_sign_up.setTypeface(font_bold);

            prgDialog = new ProgressDialog(this);
            // Set Progress Dialog Text
            prgDialog.setMessage("Please wait...");
            // Set Cancelable as False
            prgDialog.setCancelable(false);

            masjid_settings = new PreferencesShared(this);
            restClient = new RestClient(this);

            // A stored "user_data" object exists only after getUserData succeeded, so it is
            // treated as an open session. The fresh User is replaced by whatever getObject
            // returns.
            User user=new User();
            user=   masjid_settings.getObject("user_data",User.class);
            if(user!=null){
                navigatetoHomeActivity();
                // Finishing here keeps the login screen out of the back stack behind HomeActivity.
                finish();
            }
        } catch (Exception e) {
            Log.d("Exception", "---------------------: " + e.getMessage());
        }

    }

    /**
     * Method gets triggered when Login button is clicked
     *
     * @param view
     */
    public void loginUser(View view) {


        // Stored in fields because the callbacks read them later: getUserData looks up the profile
        // by this email after the token arrives.
        email = emailET.getText().toString().trim();
        password = pwdET.getText().toString().trim();

        // Both fields must be non-empty, but only the email's format is then checked; the password
        // has no format rule here.
        if (Utility.isNotNull(email) && Utility.isNotNull(password)) {
            if (Utility.validate(email)) {

                getUserToken();

            } else {
                if (str_mLang.equalsIgnoreCase("D")) {
                    Toast.makeText(getApplicationContext(),
                            "Bitte geben Sie eine g\u043f\u0457\u0405ltige E-Mail ein.", Toast.LENGTH_LONG)
                            .show();
                } else if (str_mLang.equalsIgnoreCase("E")) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter valid Email id.", Toast.LENGTH_LONG)
                            .show();
                }
            }

        } else {
            if (str_mLang.equalsIgnoreCase("D")) {
                Toast.makeText(
                        getApplicationContext(),
                        "Bitte f\u043f\u0457\u0405llen Sie das Formular aus, lassen Sie kein Feld leer.",
                        Toast.LENGTH_LONG).show();
            } else if (str_mLang.equalsIgnoreCase("E")) {
                Toast.makeText(getApplicationContext(),
                        "Please fill the form, don't leave any field blank.",
                        Toast.LENGTH_LONG).show();
            }

        }

    }


    private void getUserToken() {
        // Opened here and closed in one of two places: the failure branch below, or getUserData's
        // callback after a token was received.
        DialogUtils.showDialog(this);
        LoginData loginData = new LoginData();
        loginData.setUsername(email);
        loginData.setPassword(password);
        loginData.setRememberMe(false);
        // The stored Firebase token travels with the login request.
        loginData.setFirebaseToken(masjid_settings.getString("firebase_token"));
        restClient.getUserToken(loginData, new OnResultListener<UserToken>() {
            @Override
            public void onResult(UserToken bean, boolean isSuccess, String message) {
                if (isSuccess) {
                    Log.d("UserToken", "-----------------before: token received");
                    // The token is saved before the profile request starts, and the dialog stays
                    // open across both calls.
                    masjid_settings.putString("user_token", bean.getId_token());
                    getUserData();
                } else {
                    DialogUtils.hideDialog();
                    String errMessage = "An error has occurred. Please try again.";
                    Log.d("login", "Error Messagae: " + message);
                    // The failure message is tried as JSON, and a non-empty "detail" field
                    // replaces the default text. For example, {"detail":"Bad credentials"} shows
                    // "Bad credentials" in English. A message that is not JSON keeps the default.
                    // German always shows a fixed sentence.
                    JSONObject object = null;
                    try {
                        object = new JSONObject(message);
                        if (object.has("detail") && !object.getString("detail").isEmpty())
                            errMessage = object.getString("detail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (str_mLang.equalsIgnoreCase("D")) {
                        Toast.makeText(getApplicationContext(),
                                "Ein Fehler ist aufgetreten. Bitte versuche es erneut.", Toast.LENGTH_LONG)
                                .show();
                    } else if (str_mLang.equalsIgnoreCase("E")) {
                        Toast.makeText(getApplicationContext(),
                                errMessage, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
    }

    private void getUserData() {
        restClient.getUserData(email, new OnResultListener<User>() {
            @Override
            public void onResult(User bean, boolean isSuccess, String message) {
                // Hidden on every outcome. On failure nothing else happens, so the user stays on
                // the login screen with the fields still filled.
                DialogUtils.hideDialog();
                Log.d("DataResult", "-----------------result" + bean);
                if (isSuccess) {
                    // Saved under the key onCreate checks, so the next launch goes straight to the
                    // home screen.
                    masjid_settings.putObject("user_data", bean);
                    navigatetoHomeActivity();
                    // The fields are cleared before finishing, so the typed password does not
                    // linger in the views.
                    emailET.setText("");
                    pwdET.setText("");
                    finish();
                }
            }
        });
    }

    /**
     * Method which navigates from Login page to Home page
     */
    public void navigatetoHomeActivity() {
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
        // it, instead of stacking a second copy.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void navigatetoForgotActivity() {
        Intent homeIntent = new Intent(getApplicationContext(),
                ForgotPassword.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void navigatetoVerifyActivity() {
        Intent homeIntent = new Intent(getApplicationContext(),
                VerifyEmail.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Method which navigates from Login Screen to Registration Screen
     *
     * @param view
     */
    public void navigatetoRegisterActivity(View view) {
        Intent homeIntent = new Intent(getApplicationContext(),
                RegisterActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NO_ANIMATION suppresses the window transition when moving to registration.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(homeIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lang();
    }

    private void Lang() {
        // Refreshed on each resume, so a language chosen in the settings screen applies as soon as
        // the user returns here.
        str_mLang = masjid_settings.getString("ml");

        if (str_mLang.equalsIgnoreCase("D")) {

            login_title.setText("Anmelden");
            emailET.setHint("Email");
            pwdET.setHint("Passwort");
            btn_login.setText("Anmelden");
            btn_sign_up.setText("Neue Benutzer registrieren");
            btn_forgot.setText("Passwort Vergessen?");

        } else if (str_mLang.equalsIgnoreCase("E")) {

            login_title.setText("Login");
            emailET.setHint("Email");
            pwdET.setHint("Password");
            btn_login.setText("Login to my account");
            btn_sign_up.setText("Craete Account");
            btn_forgot.setText("Forgot Password?");

        }
    }

}
