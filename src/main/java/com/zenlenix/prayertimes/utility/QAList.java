/*
 * Plain holder for one text entry with an id, a user id and qandatext. All three are strings that
 * stay null until set, and QAAdapater displays only qandatext.
 */
package com.zenlenix.prayertimes.utility;

public class QAList {
    private String str_id;
    private String str_UserId;
    private String str_qandatext;

    public String getStr_id() {
        return str_id;
    }

    public void setStr_id(String str_id) {
        this.str_id = str_id;
    }

    public String getStr_UserId() {
        return str_UserId;
    }

    public void setStr_UserId(String str_UserId) {
        this.str_UserId = str_UserId;
    }

    public String getStr_qandatext() {
        return str_qandatext;
    }

    public void setStr_qandatext(String str_qandatext) {
        this.str_qandatext = str_qandatext;
    }
}
