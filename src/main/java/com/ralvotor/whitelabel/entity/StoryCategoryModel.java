/*
 * Holds one category entry of a story. NewsStory copies the first entry's id, name and type into
 * its own category fields, and it parcels the list, which is why this class is Serializable.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A category a story belongs to, as the story JSON lists it ({id, n, type}).
 */
public class StoryCategoryModel implements Serializable {

    private final String categoryId;
    private final String categoryName;
    private final String categoryType;

    public StoryCategoryModel(JSONObject json) {
        categoryId = json.optString("id");
        // The name comes from the short key n.
        categoryName = json.optString("n");
        categoryType = json.optString("type");
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }
}
