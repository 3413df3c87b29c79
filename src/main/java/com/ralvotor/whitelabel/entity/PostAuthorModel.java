/*
 * Holds one author's id, name, image and description from JSON, with missing keys read as empty
 * strings. The class is Serializable because NewsStory writes its author list with
 * writeSerializable.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An author (or editor) of a story.
 */
public class PostAuthorModel implements Serializable {

    private final String id;
    private final String name;
    private final String image;
    private final String description;

    public PostAuthorModel(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        image = json.optString("image");
        description = json.optString("description");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the value of the JSON key image.
     */
    public String getImagePath() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
