package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

/**
 * The body of POST subscriptions/subscribe and
 * subscriptions/unsubscribe (the masjid's e-mail, this device's Firebase token and its OS).
 */
public class UserSubscribe {

    @SerializedName("username")
    public String username;
    /**
     * The Java names differ from the keys: userToken goes out as "firebaseToken" and userOS as
     * "os".
     */
    @SerializedName("firebaseToken")
    public String userToken;
    @SerializedName("os")
    public String userOS;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserOS(String userOS) {
        this.userOS = userOS;
    }
}
