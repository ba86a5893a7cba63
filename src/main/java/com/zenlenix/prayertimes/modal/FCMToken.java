/*
 * Gson model holding one token string, written to and read from JSON under the key firebaseToken.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

public class FCMToken {

    @SerializedName("firebaseToken")
    public String userToken;


    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
