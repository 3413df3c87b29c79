/*
 * Holds one entity entry of a story, with missing keys read as empty strings. NewsStory collects
 * these in entitiesArrayList and parcels the list with writeSerializable, which is why this class
 * is Serializable.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A person, place or topic named in a story ({name, type, original_name}).
 */
public class StoryEntityModel implements Serializable {

    private final String name;
    private final String type;
    private final String original_name;

    public StoryEntityModel(JSONObject json) {
        name = json.optString("name");
        type = json.optString("type");
        original_name = json.optString("original_name");
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getOriginal_name() {
        return original_name;
    }
}
