package com.zenlenix.prayertimes.utility;

import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The backend's base URL, the blocking HTTP helpers that the
 * screens call inside AsyncTask.doInBackground, the form checks, and the lists that the screens
 * fill and hand to their adapters. Each helper returns the answer's body (error bodies too), or
 * "" when the request fails, never null.
 */
public class Utility {

    public static final String BaseURL = "http://www.masjid-api.example/api/";

    /**
     * These static lists live as long as the process and are shared across screens. A screen that
     * refills one has to clear it first, or the old rows stay in front of the new ones.
     */
    public static ArrayList<PrayersTime> PrayerAdapter = new ArrayList<PrayersTime>();
    public static ArrayList<AzanTime> AzanAdapter = new ArrayList<AzanTime>();
    public static ArrayList<PRList> APRAdapter = new ArrayList<PRList>();
    public static ArrayList<AList> AAdapter = new ArrayList<AList>();
    public static ArrayList<EventList> EAdapter = new ArrayList<EventList>();
    public static ArrayList<User> userSearchArray = new ArrayList<User>();
    public static ArrayList<User> user_data = new ArrayList<User>();
    public static ArrayList<User> user_data1 = new ArrayList<User>();

    private static final String LOG_TAG = "Utility";

    //GET without a token
    public static String GetPrayerInfo(String url) {
        return request("GET", url, null, null);
    }

    //POST of a JSON body (or of nothing when it is empty) without a token
    public static String GetLoginInfo(String url, String json) {
        return request("POST", url, json, null);
    }

    //GET with "Authorization: Bearer <token>"
    public static String callGetAPI(String url, String token) {
        return request("GET", url, null, token);
    }

    //POST of a JSON body with "Authorization: Bearer <token>"
    public static String callPostAPI(String url, String json, String token) {
        return request("POST", url, json, token);
    }

    /**
     * All four helpers go through this method. The Bearer header is sent only when a token is
     * given.
     */
    private static String request(String method, String url, String json, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // POST always opens the body stream. With a null json it sends an empty body that is
            // still labelled as JSON.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                if (json != null) {
                    out.write(json.getBytes("UTF-8"));
                }
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above keeps its body on the error stream. getInputStream would throw
            // there and lose the server's text, such as "Bad credentials", that the screens show.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can be null when an error comes without a body.
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d(LOG_TAG, "---------------------" + method + " " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    //True when the text is neither null nor blank
    public static boolean isNotNull(String txt) {
        // trim drops spaces, tabs and other characters up to U+0020, so " \t " counts as blank.
        return txt != null && txt.trim().length() > 0;
    }

    //The error text in the language "ml" names: German for "D", else English
    public static String errorMessage(String mLang) {
        // Any code other than "D", in any case, gives English. A null code throws
        // NullPointerException.
        return mLang.equalsIgnoreCase("D") ? "Ein Fehler ist aufgetreten. Bitte versuche es erneut."
                : "An error has occurred. Please try again.";
    }

    //True when the text looks like an e-mail address
    public static boolean validate(String email) {
        // The whole text must match, so a leading space fails. "name@host" also fails the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
