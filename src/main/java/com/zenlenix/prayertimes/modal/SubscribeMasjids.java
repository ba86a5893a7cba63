/*
 * Gson model for a device subscription record: a numeric id, the Firebase token, OS and
 * device-type strings, and a nested User. Each field is mapped to its JSON key by @SerializedName,
 * so the Java names can differ from the names on the wire.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;
import com.zenlenix.prayertimes.utility.User;

public class SubscribeMasjids {
    @SerializedName("id")
    public int id;
    @SerializedName("firebaseToken")
    public String userToken;
    @SerializedName("os")
    public String userOS;
    @SerializedName("deviceType")
    public String deviceType;

    /**
     * The Java name differs from its key; Gson reads and writes this field as appUser.
     */
    @SerializedName("appUser")
    public User masjid_datae;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserOS() {
        return userOS;
    }

    public void setUserOS(String userOS) {
        this.userOS = userOS;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public User getMasjid_datae() {
        return masjid_datae;
    }

    public void setMasjid_datae(User masjid_datae) {
        this.masjid_datae = masjid_datae;
    }
}
