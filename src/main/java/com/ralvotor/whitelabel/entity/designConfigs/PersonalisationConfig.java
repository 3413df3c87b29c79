/*
 * Reads the my feed settings from one JSON object: an enable flag from "s", a title from "t", a
 * flag from "subCategories" that says whether the UI is of sub categories, and a minimum category
 * count. All four fields are private and reached only through getters, so nothing outside can
 * change them after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * My feed settings.
 */
public class PersonalisationConfig {

    private boolean enable;
    private String title;
    private boolean uiIsOfSubCategories;
    private int minCategoryCount;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public PersonalisationConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable = ConfigJson.optFlag(jsonObject, "s");
        title = jsonObject.optString("t");
        uiIsOfSubCategories = ConfigJson.optFlag(jsonObject, "subCategories");
        // minCategoryCount is 0 when its key is absent, and no bound is applied to it here.
        minCategoryCount = jsonObject.optInt("minCategoryCount");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUiIsOfSubCategories() {
        return uiIsOfSubCategories;
    }

    public int getMinCategoryCount() {
        return minCategoryCount;
    }
}
