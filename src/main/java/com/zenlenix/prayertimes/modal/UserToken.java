/*
 * Gson model holding one token string, mapped to and from the JSON key id_token.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

public class UserToken {

    @SerializedName("id_token")
    public String id_token;

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}
