/*
 * Plain holder with only the implicit no-argument constructor, filled by field name or through the
 * setters. guid stays null and timeStamp 0 until they are set.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One like, dislike, comment or review of the reader: the story's guid and when it happened (Unix
 * seconds). Read with Gson from the user activities API.
 */
public class UserActivities {

    private String guid;
    private long timeStamp;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
