/*
 * Plain holder for one prayer request: an id, a user id and the request text. All three are
 * strings that stay null until set, and APRAdapater displays only the text.
 */
package com.zenlenix.prayertimes.utility;

public class PRList {

    private String str_id;
    private String str_UserId;
    /**
     * The only field APRAdapater puts on screen.
     */
    private String str_prayerRequestText;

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

    public String getStr_prayerRequestText() {
        return str_prayerRequestText;
    }

    public void setStr_prayerRequestText(String str_prayerRequestText) {
        this.str_prayerRequestText = str_prayerRequestText;
    }
}
