package com.zenlenix.prayertimes.utility;

/**
 * One event row (id, name, start and end time), filled by
 * hand from the server's JSON. The misspelt setStr_EentName is kept as its callers spell it.
 */
public class EventList {

    private String str_id;
    private String str_EentName;
    /**
     * Start and end stay as the text the server sent. Nothing parses or orders them here, so an
     * end before the start is kept as it is.
     */
    private String str_StartTime;
    private String str_EndTime;

    public void setStr_id(String str_id) {
        this.str_id = str_id;
    }

    public String getStr_EentName() {
        return str_EentName;
    }

    public void setStr_EentName(String str_EentName) {
        this.str_EentName = str_EentName;
    }

    public String getStr_StartTime() {
        return str_StartTime;
    }

    public void setStr_StartTime(String str_StartTime) {
        this.str_StartTime = str_StartTime;
    }

    public String getStr_EndTime() {
        return str_EndTime;
    }

    public void setStr_EndTime(String str_EndTime) {
        this.str_EndTime = str_EndTime;
    }
}
