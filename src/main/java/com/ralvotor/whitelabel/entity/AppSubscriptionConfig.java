/*
 * Reads the in-app subscription part of the config into a flag and an id. Both are set once in the
 * constructor, so even a null object gives a usable instance.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * In-app subscription switch.
 */
public class AppSubscriptionConfig {

    private boolean status;
    public String inAppId;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public AppSubscriptionConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // The "s" key goes through ConfigJson.optFlag, so 1, true, "1" and "TRUE" all switch it
        // on, and anything else leaves it off.
        status = ConfigJson.optFlag(jsonObject, "s");
        inAppId = jsonObject.optString("inAppId");
    }

    public boolean isStatus() {
        return status;
    }
}
