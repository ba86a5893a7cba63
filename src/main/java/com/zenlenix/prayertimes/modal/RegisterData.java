/*
 * Plain holder that Gson turns into the registration body. Every field is a String, including
 * house number and postcode, so each is sent as a JSON string. A field never set stays null, and
 * default Gson leaves null fields out of the JSON entirely. The SerializedName annotations fix the
 * wire keys independently of the Java names.
 */
package com.zenlenix.prayertimes.modal;

import com.google.gson.annotations.SerializedName;

/**
 * The body of POST register (RestClient.getRegisterUser).
 */
public class RegisterData {

    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("type")
    public String type;
    @SerializedName("houseNumber")
    public String houseNumber;
    @SerializedName("name")
    public String name;
    @SerializedName("street")
    public String street;
    /**
     * "number" and "houseNumber" are separate keys, each filled only by its own setter.
     */
    @SerializedName("number")
    public String number;
    /**
     * "login", "username" and "email" are sent as three independent values; none is derived from
     * another.
     */
    @SerializedName("login")
    public String login;
    @SerializedName("email")
    public String email;
    @SerializedName("postcode")
    public String postcode;
    @SerializedName("city")
    public String city;
    @SerializedName("country")
    public String country;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
