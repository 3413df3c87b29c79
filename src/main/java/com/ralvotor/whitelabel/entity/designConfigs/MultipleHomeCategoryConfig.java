/*
 * Holds a list of category id strings read from the "categories" array. The list is private, but
 * getMultiCategoryList returns the same instance, so a change made by one caller is seen by every
 * other reader.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Categories shown together on the home tab.
 */
public class MultipleHomeCategoryConfig {

    private ArrayList<String> multiCategoryList;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public MultipleHomeCategoryConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        multiCategoryList = ConfigJson.optStringList(jsonObject, "categories");
    }

    public ArrayList<String> getMultiCategoryList() {
        return multiCategoryList;
    }
}
