/*
 * Holds one set of prayer times tied to a user id and a p_Id: fajar, zohar, asr, magrib, isha and
 * juma, all as strings. Every field starts as "", so an unset getter returns an empty string
 * rather than null. Setters store any value, null included, with no checks or parsing.
 */
package com.zenlenix.prayertimes.utility;

public class PrayersTime {
    private String user_id="";
    private String p_Id="";
    private String p_fajar="";
    private String p_zohar="";
    private String p_asr="";
    private String p_magrib="";
    private String p_isha="";
    /**
     * Kept beside the five daily times in the same string form, and nothing here relates it to
     * them.
     */
    private String p_juma="";


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getP_Id() {
        return p_Id;
    }

    public void setP_Id(String p_Id) {
        this.p_Id = p_Id;
    }

    public String getP_fajar() {
        return p_fajar;
    }

    public void setP_fajar(String p_fajar) {
        this.p_fajar = p_fajar;
    }

    public String getP_zohar() {
        return p_zohar;
    }

    public void setP_zohar(String p_zohar) {
        this.p_zohar = p_zohar;
    }

    public String getP_asr() {
        return p_asr;
    }

    public void setP_asr(String p_asr) {
        this.p_asr = p_asr;
    }

    public String getP_magrib() {
        return p_magrib;
    }

    public void setP_magrib(String p_magrib) {
        this.p_magrib = p_magrib;
    }

    public String getP_isha() {
        return p_isha;
    }

    public void setP_isha(String p_isha) {
        this.p_isha = p_isha;
    }

    public String getP_juma() {
        return p_juma;
    }

    public void setP_juma(String p_juma) {
        this.p_juma = p_juma;
    }
}
