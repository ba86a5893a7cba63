/*
 * Robolectric tests that drive the account screens (login, register, forgot password, change
 * password and profile) and then check the results against the backend and the stored preferences.
 * Each test first sets the app language, because the same refusals appear in English or German
 * depending on it. Most tests use a masjid account from TestSupport.masjid, with its e-mail,
 * password, id and token. The private helpers share the steps that recur: login types and submits
 * the login form, fill types the nine register fields, and authenticate asks the backend directly
 * whether an e-mail and password pair is accepted.
 */
package com.zenlenix.prayertimes;

import static com.zenlenix.prayertimes.TestSupport.next;
import static com.zenlenix.prayertimes.TestSupport.text;
import static com.zenlenix.prayertimes.TestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;

import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String FILL = "Please fill the form, don't leave any field blank.";
    /**
     * The English text of Utility.errorMessage for any language but "D". The register refusal for
     * an e-mail that is already taken expects it.
     */
    private static final String ERROR = "An error has occurred. Please try again.";

    /** Job 3: Login, Register with the terms text, success dialog, back to Login; the backend holds the account. */
    @Test
    public void registerCreatesTheAccountAndLeadsToLogin() throws Exception {
        // Set before any screen opens so that the toasts and the terms title come out in English.
        TestSupport.language("E");
        TestSupport.click(TestSupport.open(Login_Activity.class), R.id.btnLinkToRegisterScreen);
        RegisterActivity register = TestSupport.openNext(RegisterActivity.class);
        TestSupport.click(register, R.id.txt_terms);
        assertEquals("Terms of Service", text(TestSupport.openNext(TermsConditons.class), R.id.term_title));

        // A random address is unused on the backend on every run. Otherwise registering would hit
        // the taken-e-mail refusal that formsRefuseInEnglish asserts.
        String email = "reg-" + UUID.randomUUID() + "@example.org";
        fill(register, email);
        ((Spinner) register.findViewById(R.id.sp_type)).setSelection(1);
        // Ticks the terms. Without it, register answers with the terms refusal asserted in
        // formsRefuseInEnglish.
        TestSupport.click(register, R.id.img_check);
        TestSupport.click(register, R.id.btnRegister);
        // The register answer arrives asynchronously, so this polls until the success dialog with
        // its done button is the latest dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_done).performClick();
        // next() gives the class of the activity started last, here the one the done button leads
        // to.
        assertEquals(Login_Activity.class.getName(), next());
        assertFalse(done.isShowing());

        // Checks the backend itself: it logs in with the password that fill typed ("pw12345"),
        // then reads the app-user by e-mail with that token. Spinner position 1 must have been
        // sent as type PRAYER_PLACE.
        String token = new JSONObject(authenticate(email, "pw12345")).getString("id_token");
        JSONObject user = new JSONObject(TestSupport.api("GET", "app-users/email/" + email, null, token));
        assertEquals("PRAYER_PLACE", user.getString("type"));
        assertEquals("Masjid Nur", user.getString("name"));
    }

    /** Job 4: login stores the token and user, opens HomeActivity; a later start skips the form. */
    @Test
    public void loginStoresTokenAndUserAndLaterStartsSkipTheForm() throws Exception {
        TestSupport.language("E");
        TestSupport.Masjid m = TestSupport.masjid("Login Masjid");
        Login_Activity login = login(m.email, m.password);
        assertEquals(HomeActivity.class.getName(), next());
        // Login closes itself after starting HomeActivity, so Back does not return to the form.
        assertTrue(login.isFinishing());
        String token = TestSupport.prefs().getString("user_token");
        // The saved token must be accepted by the backend, and its account answer names this
        // e-mail.
        assertTrue(TestSupport.api("GET", "account", null, token).contains(m.email));
        // "user_data" is stored as a Gson-serialised User, so it is read back as that class.
        assertEquals(m.id, TestSupport.prefs().getObject("user_data", User.class).getUserId());

        // With the token already stored, a fresh Login goes straight to HomeActivity without any
        // typing.
        TestSupport.open(Login_Activity.class);
        assertEquals(HomeActivity.class.getName(), next());
    }

    /** Job 5: Login's link, Forgot password, the server's message; the new password is in the outbox. */
    @Test
    public void forgotPasswordMailsANewPassword() throws Exception {
        TestSupport.language("E");
        TestSupport.Masjid m = TestSupport.masjid("Forgot Masjid");
        TestSupport.click(TestSupport.open(Login_Activity.class), R.id.btn_forgot);
        ForgotPassword forgot = TestSupport.openNext(ForgotPassword.class);
        TestSupport.type(forgot, R.id.ed_from, m.email);
        assertEquals("Email is sent successfully.", toastAfter(forgot, R.id.btn_Sent));
        assertTrue(forgot.isFinishing());
        // The outbox holds every mail sent so far. lastIndexOf keeps only the text from the latest
        // mail to this address.
        String mail = TestSupport.outbox();
        mail = mail.substring(mail.lastIndexOf("To: " + m.email));
        // (?s) lets . span line breaks, so "...Your new password is: k3Fz9\n..." becomes "k3Fz9".
        // If the phrase is missing, replaceAll returns the mail unchanged and the login below
        // fails.
        String password = mail.replaceAll("(?s).*Your new password is: (\\S+).*", "$1");
        assertTrue(authenticate(m.email, password).contains("id_token"));
    }

    /** Job 10: ChangePassword; the new password then logs in and the old one no longer does. */
    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        TestSupport.language("E");
        TestSupport.Masjid m = TestSupport.masjid("Change Masjid");
        TestSupport.loggedIn(m);
        ChangePassword change = TestSupport.open(ChangePassword.class);
        TestSupport.type(change, R.id.old_password, m.password);
        TestSupport.type(change, R.id.new_password, "newer77");
        TestSupport.type(change, R.id.rnew_password, "newer77");
        assertEquals("Your Password changed!", toastAfter(change, R.id.btnLogin));
        assertTrue(change.isFinishing());
        assertTrue(authenticate(m.email, "newer77").contains("id_token"));
        // After the change, the old password gets the backend's "Bad credentials" refusal.
        assertTrue(authenticate(m.email, m.password).contains("Bad credentials"));
    }

    /** Job 13: ProfileActivity shows "user_data", saves the edits through POST account, says so in German. */
    @Test
    public void profileShowsAndSavesTheUser() throws Exception {
        TestSupport.language("D");
        TestSupport.Masjid m = TestSupport.masjid("Profile Masjid");
        TestSupport.loggedIn(m);
        ProfileActivity profile = TestSupport.open(ProfileActivity.class);
        assertEquals("Profile Masjid", text(profile, R.id.registerName));
        assertEquals(m.email, text(profile, R.id.registerEmail));
        TestSupport.type(profile, R.id.registerName, "Masjid Al-Huda");
        TestSupport.type(profile, R.id.et_city, "Hamburg");
        // The current password has to be typed for the save. Leaving it empty gets the
        // fill-the-form refusal asserted in formsRefuseInGerman.
        TestSupport.type(profile, R.id.registerPassword, m.password);
        assertEquals("Ihr Profil wurde aktualisiert.", toastAfter(profile, R.id.btnRegister));
        // The save also updates the local "user_data" copy, not just the backend.
        assertEquals("Hamburg", TestSupport.prefs().getObject("user_data", User.class).getUserCity());
        JSONObject saved = new JSONObject(TestSupport.api("GET", "account", null, m.token));
        assertEquals("Masjid Al-Huda", saved.getString("name"));
        assertEquals("Hamburg", saved.getString("city"));
    }

    /** Utility.isNotNull and Utility.validate: null, blank, padded and malformed input. */
    @Test
    public void utilityChecksRefuseNullBlankAndMalformedInput() {
        // isNotNull trims first, so "" and whitespace-only text count as empty, while " a "
        // passes.
        assertFalse(Utility.isNotNull(null));
        assertFalse(Utility.isNotNull(""));
        assertFalse(Utility.isNotNull(" \t "));
        assertTrue(Utility.isNotNull(" a "));
        assertTrue(Utility.validate("first.last+tag@sub.example.org"));
        assertFalse(Utility.validate(null));
        // "name@host" has no dot in its domain, so it fails the e-mail pattern.
        assertFalse(Utility.validate("name@host"));
        assertFalse(Utility.validate("two@@example.org"));
        assertFalse(Utility.validate("a b@example.org"));
        // validate does not trim, unlike isNotNull, so a leading space makes an otherwise valid
        // address fail.
        assertFalse(Utility.validate(" a@example.org"));
    }

    /** Refusals in English: bad e-mail, the server's "detail", terms not ticked, a taken e-mail. */
    @Test
    public void formsRefuseInEnglish() throws Exception {
        TestSupport.language("E");
        TestSupport.Masjid m = TestSupport.masjid("Refusing Masjid");
        login("not-an-email", "x");
        assertEquals("Please enter valid Email id.", TestSupport.toast());
        // Clears the recorded toasts so that the next check cannot see the first refusal.
        ShadowToast.reset();
        login(m.email, "wrong");
        // The server's own refusal text is shown as is in English.
        assertEquals("Bad credentials", TestSupport.toast());

        RegisterActivity register = TestSupport.open(RegisterActivity.class);
        // Uses an e-mail that already has an account. The first click, with the terms unticked,
        // gets the terms refusal. The second click reaches the backend and gets the generic error.
        fill(register, m.email);
        assertEquals("In order to use our services, you must agree to Terms of Service.",
                toastAfter(register, R.id.btnRegister));
        TestSupport.click(register, R.id.img_check);
        assertEquals(ERROR, toastAfter(register, R.id.btnRegister));

        TestSupport.loggedIn(m);
        ChangePassword change = TestSupport.open(ChangePassword.class);
        TestSupport.type(change, R.id.old_password, "wrong");
        TestSupport.type(change, R.id.new_password, "n1");
        TestSupport.type(change, R.id.rnew_password, "n1");
        assertEquals("Incorrect password", toastAfter(change, R.id.btnLogin));
        // A refused change leaves the original password working.
        assertTrue(authenticate(m.email, m.password).contains("id_token"));
    }

    /** Refusals in German: empty fields, bad and unknown e-mail, unequal new passwords, no password. */
    @Test
    public void formsRefuseInGerman() throws Exception {
        TestSupport.language("D");
        login("", "");
        assertEquals("Bitte f\u043f\u0457\u0405llen Sie das Formular aus, lassen Sie kein Feld leer.", TestSupport.toast());
        ShadowToast.reset();
        // An unknown account in German gets the generic error, where the English run at 455 showed
        // the server's text.
        login("x@example.org", "wrong");
        assertEquals("Ein Fehler ist aufgetreten. Bitte versuche es erneut.", TestSupport.toast());

        ForgotPassword forgot = TestSupport.open(ForgotPassword.class);
        // "x@" fails validate, so the refusal comes before the unknown-address case below.
        TestSupport.type(forgot, R.id.ed_from, "x@");
        assertEquals("Bitte geben Sie eine g\u044cltige E-Mail ein.", toastAfter(forgot, R.id.btn_Sent));
        TestSupport.type(forgot, R.id.ed_from, "nobody-" + UUID.randomUUID() + "@example.org");
        assertEquals("Es ist ein Fehler aufgetreten.", toastAfter(forgot, R.id.btn_Sent));
        // A failed send keeps the form open for another try.
        assertFalse(forgot.isFinishing());

        TestSupport.Masjid m = TestSupport.masjid("Deutsche Moschee");
        TestSupport.loggedIn(m);
        ChangePassword change = TestSupport.open(ChangePassword.class);
        TestSupport.type(change, R.id.old_password, m.password);
        TestSupport.type(change, R.id.new_password, "neu1");
        // The two new passwords differ only in case, so the mismatch check is case-sensitive.
        TestSupport.type(change, R.id.rnew_password, "Neu1");
        assertEquals("Ihr Passwort stimmt nicht \u044cberein. Bitte \u044cberpr\u044cfen und erneut versuchen.",
                toastAfter(change, R.id.btnLogin));

        ProfileActivity profile = TestSupport.open(ProfileActivity.class);
        // The profile is opened with its password field empty, so saving gets the fill-the-form
        // refusal.
        assertEquals("Bitte f\u044cllen Sie das Formular aus, lassen Sie kein Feld leer.",
                toastAfter(profile, R.id.btnRegister));
    }

    /**
     * Opens a new Login on each call and returns it, so callers can check isFinishing or read the
     * toast.
     */
    private static Login_Activity login(String email, String password) {
        Login_Activity login = TestSupport.open(Login_Activity.class);
        TestSupport.type(login, R.id.loginEmail, email);
        TestSupport.type(login, R.id.loginPassword, password);
        TestSupport.click(login, R.id.btnLogin);
        return login;
    }

    /**
     * ids and values pair up by index, nine of each. The second value is the e-mail and the third
     * is the password that authenticate uses later.
     */
    private static void fill(Activity register, String email) {
        int[] ids = {R.id.registerName, R.id.registerEmail, R.id.registerPassword, R.id.et_house_number,
                R.id.et_street, R.id.et_number, R.id.et_postcode, R.id.et_city, R.id.et_country};
        String[] values = {"Masjid Nur", email, "pw12345", "7", "Ringstrasse", "0301234", "10115", "Berlin", "Germany"};
        for (int i = 0; i < ids.length; i++) {
            TestSupport.type(register, ids[i], values[i]);
        }
    }

    /**
     * Sends the credentials to the backend's authenticate endpoint and returns the raw body: it
     * holds "id_token" on success and the refusal text otherwise.
     */
    private static String authenticate(String email, String password) throws Exception {
        return TestSupport.api("POST", "authenticate", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    }
}
