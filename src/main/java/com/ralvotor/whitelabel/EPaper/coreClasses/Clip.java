/*
 * An immutable clip built from one JSON object. Every field is read with optString, so missing
 * keys become empty strings. Being Serializable lets a clip be put into Intent extras.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A clip cut from an e-paper page, as the title clips API (SINGLE_TITLE_CLIPS_URL) lists it:
 * {id, title, image, volume_id, date}.
 */
public class Clip implements Serializable {

    private final String id;
    private final String title;
    private final String imageUrl;
    private final String volumeId;
    private final String date;

    public Clip(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        // Uses "thumbnail" when "image" is absent, and an empty string when both are absent.
        imageUrl = json.optString("image", json.optString("thumbnail"));
        volumeId = json.optString("volume_id");
        date = json.optString("date");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getDate() {
        return date;
    }
}
