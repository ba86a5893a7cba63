/*
 * Holds one backend app-user in public fields that Gson fills and writes under the JSON keys named
 * in the annotations, with getters and setters for code that builds or reads a user by hand. The
 * fields and the accessors share the same storage, so a value set through a setter is what Gson
 * writes back when the object is stored.
 */
package com.zenlenix.prayertimes.utility;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's app-user. Read with Gson from the server's
 * app-user JSON (RestClient.getUserData, a subscription's "appUser") and stored with Gson as
 * "user_data"; the search screens fill it by hand. The e-mail is the app-user's "username".
 */
public class User {

    /**
     * Kept as text, and the tests compare it with the masjid's id through getUserId after login.
     */
    @SerializedName("id")
    public String userId;
    /**
     * The JSON key is "username", but the tests read this value back as the account's e-mail on
     * the profile screen.
     */
    @SerializedName("username")
    public String userEmail;
    @SerializedName("type")
    public String userType;
    @SerializedName("name")
    public String userName;
    @SerializedName("street")
    public String userStreet;
    @SerializedName("number")
    public String userNumber;
    @SerializedName("postcode")
    public String userPostCode;
    @SerializedName("city")
    public String userCity;
    @SerializedName("country")
    public String userCountry;
    /**
     * A primitive double: when the JSON has no "latitude", Gson leaves the field at its default
     * 0.0, so 0.0 cannot be told apart from a missing position.
     */
    @SerializedName("latitude")
    public double userLatitude;
    /**
     * Same as latitude: a missing "longitude" reads as 0.0.
     */
    @SerializedName("longitude")
    public double userLongitude;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * The type has a setter but no getter, so readers use the public userType field.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserStreet() {
        return userStreet;
    }

    public void setUserStreet(String userStreet) {
        this.userStreet = userStreet;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserPostCode() {
        return userPostCode;
    }

    public void setUserPostCode(String userPostCode) {
        this.userPostCode = userPostCode;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public double getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public double getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(double userLongitude) {
        this.userLongitude = userLongitude;
    }
}
