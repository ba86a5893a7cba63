package com.zenlenix.prayertimes.utility;

/**
 * One announcement row (its id, the user or date it came with,
 * and the text), filled by hand from the server's JSON.
 */
public class AList {

    /**
     * Every field stays null until its setter runs; nothing else in this class writes them.
     */
    private String str_id;
    private String str_UserId;
    private String str_Announcement;

    public String getStr_id() {
        return str_id;
    }

    public void setStr_id(String str_id) {
        this.str_id = str_id;
    }

    public void setStr_UserId(String str_UserId) {
        this.str_UserId = str_UserId;
    }

    public String getStr_Announcement() {
        return str_Announcement;
    }

    public void setStr_Announcement(String str_Announcement) {
        this.str_Announcement = str_Announcement;
    }
}
