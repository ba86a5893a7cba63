/*
 * Holds one set of azan times as strings: fajar, zohar, asr, magrib and isha, plus sunrise,
 * sunset, calcMethod and juristicMethod. Every field starts as an empty string, so a getter
 * returns "" rather than null until its setter runs. Setters store the value as given, null
 * included, with no parsing or checks.
 */
package com.zenlenix.prayertimes.utility;

public class AzanTime {
    private String azan_fajar="";
    private String azan_zohar="";
    private String azan_asr="";
    private String azan_magrib="";
    private String azan_isha="";
    /**
     * Kept in the same plain-string form as the prayer times, and nothing here converts any of
     * them to a time value.
     */
    private String sunrise="";
    private String sunset="";
    /**
     * Free text; this class never checks it against the times it sits beside.
     */
    private String calcMethod="";
    private String juristicMethod="";

    public String getAzan_fajar() {
        return azan_fajar;
    }

    public void setAzan_fajar(String azan_fajar) {
        this.azan_fajar = azan_fajar;
    }

    public String getAzan_zohar() {
        return azan_zohar;
    }

    public void setAzan_zohar(String azan_zohar) {
        this.azan_zohar = azan_zohar;
    }

    public String getAzan_asr() {
        return azan_asr;
    }

    public void setAzan_asr(String azan_asr) {
        this.azan_asr = azan_asr;
    }

    public String getAzan_magrib() {
        return azan_magrib;
    }

    public void setAzan_magrib(String azan_magrib) {
        this.azan_magrib = azan_magrib;
    }

    public String getAzan_isha() {
        return azan_isha;
    }

    public void setAzan_isha(String azan_isha) {
        this.azan_isha = azan_isha;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getCalcMethod() {
        return calcMethod;
    }

    public void setCalcMethod(String calcMethod) {
        this.calcMethod = calcMethod;
    }

    public String getJuristicMethod() {
        return juristicMethod;
    }

    public void setJuristicMethod(String juristicMethod) {
        this.juristicMethod = juristicMethod;
    }
}
