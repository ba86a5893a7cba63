package com.zenlenix.prayertimes.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Wrapper over the "masjid" preferences file; AAdapater opens the same file directly by name.
 */
public class PreferencesShared {
    //Name of the shared preferences file.
    public static final String PREFERENCES_NAME = "masjid";

    //keys for the shared preferences
    public static final String USER_DATA = "user_data";
    public static final String FCM_TOKEN = "firebase_token";
    public static final String USER_TOKEN = "user_token";

    private static Gson mGson;

    /**
     * These are static, so every new instance rebinds them for all existing instances.
     */
    private static SharedPreferences shared_preferences;
    private static SharedPreferences.Editor editor;


    public PreferencesShared(Context context) {

        shared_preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mGson = new Gson();
        editor = shared_preferences.edit();
    }

    //Generic method to save String key value pairs in shared preference
    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply writes to disk asynchronously; a read straight afterwards through the same
        // preferences still sees the new value.
        editor.apply();
    }

    //Generic method to get String value from shared preference
    public String getString(String key) {
        // Returns null when the key is missing.
        return shared_preferences.getString(key, null);
    }

    //Generic method to save Int key value pairs in shared preference
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    //Generic method to get Integer value from shared preference
    public int getInt(String key) {
        // Returns 0 when the key is missing, so a stored 0 and an absent key look the same.
        return shared_preferences.getInt(key, 0);
    }

    //Generic method to save object key value pairs in shared preference
    public void putObject(String key, Object object) {
        // A null object is skipped, leaving any previous value in place rather than clearing it.
        if (mGson != null && object != null) {
            putString(key, mGson.toJson(object));
        }
    }

    //Generic method to get instance of the object from shared preference.
    public <T> T getObject(String key, Class < T > object){
        if(shared_preferences != null){
            if(mGson != null){
                // When nothing is stored, getString gives null and Gson's fromJson returns null
                // for null input.
                return mGson.fromJson(getString(key), object);
            }
        }
        return null;
    }

    //Generic method to remove the value and key from the shared preference
    public void remove(String key) {

        if (shared_preferences == null) {
            return;
        }

        // Uses a fresh editor rather than the shared one, so edits pending on that editor are not
        // applied here.
        shared_preferences.edit().remove(key).apply();
    }

    //Generic method to clean the shared preferences.
    public void clear() {

        if (shared_preferences == null) {
            return;
        }

        shared_preferences.edit().clear().apply();
    }
}
