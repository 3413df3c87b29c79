/*
 * Reads the subscription JSON once into final fields; the free flag goes through ConfigJson, and a
 * null object gives an empty end date.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The reader's current subscription of an e-paper title ({is_free, end_date}).
 */
public class ActiveSubscriptions {

    private final boolean free;
    private final String endDate;

    public ActiveSubscriptions(JSONObject data) {
        free = ConfigJson.optFlag(data, "is_free");
        endDate = data == null ? "" : data.optString("end_date");
    }

    public boolean isFree() {
        return free;
    }

    public String getEndDate() {
        return endDate;
    }
}
