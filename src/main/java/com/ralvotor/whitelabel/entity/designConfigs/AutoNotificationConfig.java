/*
 * Holds the automatic notification settings, read once from a JSON object: an on/off flag under
 * key "s" and two values kept as raw strings. All three are private with getters only, so nothing
 * changes them after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Automatic category notification settings.
 */
public class AutoNotificationConfig {

    private boolean enable;
    /**
     * syncTime and scorePercentage stay strings exactly as given, with no parsing or range check
     * here, and an absent key yields "".
     */
    private String syncTime;
    private String scorePercentage;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public AutoNotificationConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable = ConfigJson.optFlag(jsonObject, "s");
        syncTime = jsonObject.optString("syncTime");
        scorePercentage = jsonObject.optString("scorePercentage");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public String getScorePercentage() {
        return scorePercentage;
    }
}
