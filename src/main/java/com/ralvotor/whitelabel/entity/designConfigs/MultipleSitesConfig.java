/*
 * Reads the site switcher from one JSON object: an enable flag from "s", a title from "t" and the
 * raw "sites" array.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Language / site switcher.
 */
public class MultipleSitesConfig {

    public boolean isMultipleSitesEnabled;
    public String titleMultipleSites;
    public JSONArray projectsMultipleSitesJsonArray;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public MultipleSitesConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isMultipleSitesEnabled = ConfigJson.optFlag(jsonObject, "s");
        titleMultipleSites = jsonObject.optString("t");
        // The sites array is kept as a JSONArray and is not parsed. Unlike the other fields, it is
        // null when "sites" is absent or is not an array.
        projectsMultipleSitesJsonArray = jsonObject.optJSONArray("sites");
    }
}
