/*
 * Gson fills the fields from the keys name, label, latitude and longitude. label has no getter and
 * is reached only through its public field.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of app-users/near
 * (RestClient.getSubscribeMasjids), read with Gson by MapScreen.
 */
public class RegisteredMasjid {

    @SerializedName("name")
    public String name;
    @SerializedName("label")
    public String label;
    /**
     * Primitive doubles: a missing coordinate reads as 0.0 rather than null.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
