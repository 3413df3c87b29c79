/*
 * Reads the view-all link's status, text, colour and mobile font size from the config JSON into
 * public fields.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The "view all" link of a section header.
 */
public class ViewAllConfig {

    public boolean status;
    public String text;
    public String color;
    public int fontSizeMobile;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ViewAllConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        text = jsonObject.optString("t");
        color = jsonObject.optString("color");
        // Read from the key fontSize, not fontSizeMobile. It is 0 when the key is missing or not a
        // number, because that is optInt's default.
        fontSizeMobile = jsonObject.optInt("fontSize");
    }
}
