/*
 * Plain holder that Gson turns into the login body; the SerializedName keys set the JSON names, so
 * renaming a field does not change what is sent.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

/**
 * The body of POST authenticate (RestClient.getUserToken).
 */
public class LoginData {

    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("rememberMe")
    public boolean rememberMe;
    /**
     * Sent with the credentials under the key "firebaseToken".
     */
    @SerializedName("firebaseToken")
    public String firebaseToken;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
