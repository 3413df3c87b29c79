/*
 * Builds a personalised_section home section from one JSON object. It fills the inherited category
 * fields plus the prefix, suffix and show count.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

import org.json.JSONObject;

/**
 * The personalised home section ("personalised_section"): stories picked for the reader, shown
 * between a prefix and a suffix text.
 */
public class PersonalizedCategory extends Category {

    public String sectionPrefix = "";
    public String sectionSuffix = "";
    /** How many times the section may be shown; 0 shows it every time. */
    public int isShown;
    /** Set once the section's stories have been picked. */
    public boolean isProcessed;

    public PersonalizedCategory(JSONObject item) {
        // A null item becomes an empty object, so every read falls back: "" for strings and 0 for
        // isShown.
        if (item == null) {
            item = new JSONObject();
        }
        categoryId = item.optString("id");
        Name = item.optString("name");
        type = item.optString("type");
        // The design type falls back to "personalised_section" when the key is absent.
        designType = item.optString("design_type", "personalised_section");
        sectionPrefix = item.optString("sectionPrefix");
        sectionSuffix = item.optString("sectionSuffix");
        // isProcessed is not read from JSON and starts false; nothing in this constructor sets it.
        isShown = item.optInt("isShown");
    }
}
