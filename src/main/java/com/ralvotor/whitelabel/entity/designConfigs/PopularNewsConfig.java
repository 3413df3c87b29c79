/*
 * Reads the popular stories setting from one JSON object: an enable flag from "s", a time string
 * and a search duration int, all private with getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Popular stories on the story page.
 */
public class PopularNewsConfig {

    private boolean enable;
    private String time;
    private int searchDuration;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public PopularNewsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable = ConfigJson.optFlag(jsonObject, "s");
        time = jsonObject.optString("time");
        // searchDuration is 0 when its key is absent, and time is kept as a raw string that is not
        // parsed here.
        searchDuration = jsonObject.optInt("searchDuration");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTime() {
        return time;
    }

    public int getSearchDuration() {
        return searchDuration;
    }
}
