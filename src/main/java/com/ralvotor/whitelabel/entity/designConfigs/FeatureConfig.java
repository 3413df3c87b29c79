/*
 * A generic on/off feature holder that FeaturesConfig reuses for polls, good news and fabrication.
 * "s" gives the flag and "t" the title, and both are fixed after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * A feature switched on or off, with the title shown for it.
 */
public class FeatureConfig {

    private boolean enable;
    private String title;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public FeatureConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable = ConfigJson.optFlag(jsonObject, "s");
        // optString yields "" when "t" is absent, so a feature can be on with an empty title.
        title = jsonObject.optString("t");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }
}
