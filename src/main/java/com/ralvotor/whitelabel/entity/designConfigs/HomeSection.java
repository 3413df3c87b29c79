/*
 * Reads one home feed section from a JSON object. ConfigJson.optCategory builds its category from
 * the "category" object, SectionConfig builds its design from "design", and sectionType is a plain
 * string.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * One section of the home feed: its category and design.
 */
public class HomeSection {

    public Category category;
    public SectionConfig categoryConfig;
    public String sectionType;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public HomeSection(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        category = ConfigJson.optCategory(jsonObject.optJSONObject("category"));
        // SectionConfig is always constructed, even when "design" is absent, so categoryConfig is
        // never null after construction.
        categoryConfig = new SectionConfig(jsonObject.optJSONObject("design"));
        sectionType = jsonObject.optString("sectionType");
    }
}
