/*
 * Holds one source's id, name and icon from a JSON object, with missing keys read as empty
 * strings; NewsSourceDataParser keys its map by the id.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * A news source (publisher) a story can come from ({id, name, icon}).
 */
public class NewsSourceModel {

    private final String id;
    private final String name;
    private final String icon;

    public NewsSourceModel(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        icon = json.optString("icon");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
