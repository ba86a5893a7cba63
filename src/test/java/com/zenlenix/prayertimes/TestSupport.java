package com.zenlenix.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlenix.prayertimes.utility.PreferencesShared;
import com.zenlenix.prayertimes.utility.User;
import com.zenlenix.prayertimes.utility.Utility;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the job tests share: driving screens as a user does, and the backend stand-in's API. */
public final class TestSupport {

    private TestSupport() {
    }

    public static PreferencesShared prefs() {
        return new PreferencesShared(RuntimeEnvironment.getApplication());
    }

    /** Stores the language as the first-start picker does. */
    public static void language(String ml) {
        prefs().putString("ml", ml);
        // Every language() call resets both methods, undoing any earlier choice.
        prefs().putString("acm", "1");
        prefs().putString("ajm", "0");
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start and resume, so the screen's first loads have begun on return.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the app to start a screen and returns its class name. */
    public static String next() {
        // Peeking does not consume the intent. The get below takes it, so the next call sees the
        // following start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the screen that the app starts next, after checking that it is the expected one. */
    public static <T extends Activity> T openNext(Class<T> screen) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(Activity screen, int id) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Lets background work and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Background work runs on real threads, so the loop sleeps between checks for up to 20
        // seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idle before each check, so posted results reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition fails, so a condition that turns true at the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the latest toast is seen. Callers reset first when an earlier toast may remain.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and returns the toast that the tap shows. */
    public static String toastAfter(Activity screen, int id) {
        ShadowToast.reset();
        click(screen, id);
        return toast();
    }

    /** Sets the default time zone so that the clock now reads hh:mm. */
    public static void clockAt(int hh, int mm) {
        // Milliseconds since UTC midnight. Example: at 10:00 UTC (36000000) with hh:mm 03:00
        // (10800000), the offset is -25200000, i.e. UTC-7.
        long now = System.currentTimeMillis() % 86400000L;
        // SimpleTimeZone here has no daylight saving, so the offset stays fixed. The offset is
        // within ±86400000, which fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hh * 60 + mm) * 60000L - now), "Test"));
    }

    /** The mails the backend stand-in wrote to its outbox. */
    public static String outbox() throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.outbox"))), StandardCharsets.UTF_8);
    }

    /** Calls the backend's new API directly, as a test's own setup or check. */
    public static String api(String method, String path, String body, String token) throws Exception {
        // Uses the app's own base URL, so tests and app reach the same server.
        HttpURLConnection c = (HttpURLConnection) new URL(Utility.BaseURL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for status 400 and above, so the error stream is read instead. A
        // failed call then returns its body, or "" when there is none.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    /** A masjid registered in the backend, logged in. */
    public static final class Masjid {
        /**
         * A unique e-mail per instance, so registrations never clash across runs.
         */
        public final String email = "masjid-" + UUID.randomUUID() + "@example.org";
        public final String password = "secret1";
        public String name;
        public String id;
        public String token;
        public String json;
    }

    public static Masjid masjid(String name) throws Exception {
        Masjid m = new Masjid();
        m.name = name;
        // The register reply is ignored. A failed registration shows up as a missing "id_token"
        // below. The name goes in unescaped, so it must not hold quotes.
        api("POST", "register", "{\"username\":\"" + m.email + "\",\"password\":\"" + m.password
                + "\",\"type\":\"MASJID\",\"name\":\"" + name + "\",\"street\":\"Hauptstrasse 1\",\"number\":\"030123\","
                + "\"postcode\":\"10115\",\"city\":\"Berlin\",\"country\":\"Germany\",\"email\":\"" + m.email
                + "\",\"login\":\"" + m.email + "\"}", null);
        // Sent as the bearer token on calls made as this masjid.
        m.token = new JSONObject(api("POST", "authenticate", "{\"username\":\"" + m.email
                + "\",\"password\":\"" + m.password + "\"}", null)).getString("id_token");
        // Kept whole so that loggedIn can parse it into a User.
        m.json = api("GET", "app-users/email/" + m.email, null, m.token);
        m.id = new JSONObject(m.json).getString("id");
        return m;
    }

    /** Stores the masjid's six jamaat times in the backend, as PrayerTimes does. */
    public static void times(Masjid m, String... t) throws Exception {
        // Expects six times in the order fajr, zohar, asr, maghrib, isha, juma. Fewer than six
        // throws ArrayIndexOutOfBoundsException. The id is written as a bare JSON value.
        api("POST", "prayer-times", String.format("{\"fajr\":\"%s\",\"zohar\":\"%s\",\"asr\":\"%s\",\"maghrib\":\"%s\","
                + "\"isha\":\"%s\",\"juma\":\"%s\",\"user\":{\"id\":%s}}", t[0], t[1], t[2], t[3], t[4], t[5], m.id), m.token);
    }

    /** Stores the admin's login as Login_Activity does. */
    public static void loggedIn(Masjid m) {
        prefs().putString("user_token", m.token);
        prefs().putObject("user_data", new Gson().fromJson(m.json, User.class));
    }

    /** Stores the chosen masjid as MosqueSearchActivity does. */
    public static void chosen(Masjid m) {
        // Street, mobile, city and country repeat what masjid() registers, so screens show
        // matching details.
        prefs().putString("masjid_name", m.name);
        prefs().putString("masjid_id", m.id);
        prefs().putString("masjid_email", m.email);
        prefs().putString("masjid_address", "Hauptstrasse 1");
        prefs().putString("masjid_mobile", "030123");
        prefs().putString("masjid_city", "Berlin");
        prefs().putString("masjid_country", "Germany");
    }
}
