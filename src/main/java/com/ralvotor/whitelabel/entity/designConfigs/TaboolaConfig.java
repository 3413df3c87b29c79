/*
 * Reads the recommendation widget's scroll switch and its publisher id, mode, placement and design
 * from one config object. The strings are stored as given, with no check on their content.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Recommendation widget settings.
 */
public class TaboolaConfig {

    public boolean isScrollEnabled;
    public String publisherId;
    public String mode;
    public String placement;
    public String design;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public TaboolaConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Read under its full key name, not the short "s" key that the other configs here use for
        // their switch.
        isScrollEnabled = ConfigJson.optFlag(jsonObject, "isScrollEnabled");
        publisherId = jsonObject.optString("publisherId");
        mode = jsonObject.optString("mode");
        placement = jsonObject.optString("placement");
        design = jsonObject.optString("design");
    }
}
