/*
 * Reads an on/off status and a colour string for a title underline from the config JSON, and
 * exposes both through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Underline below a section title.
 */
public class UnderLineConfig {

    private boolean status;
    private String underLineColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public UnderLineConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        // The colour is kept as the raw string, unparsed. It is empty when the color key is
        // missing.
        underLineColor = jsonObject.optString("color");
    }

    public boolean isStatus() {
        return status;
    }

    public String getUnderLineColor() {
        return underLineColor;
    }
}
