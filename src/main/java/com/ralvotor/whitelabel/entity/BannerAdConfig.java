/*
 * Reads a banner ad's width and height from its config object and keeps them as the raw strings
 * the JSON gives.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Size of a feed banner ad.
 */
public class BannerAdConfig {

    private String width;
    private String height;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public BannerAdConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Sizes stay strings and are not parsed; a missing key gives "", so callers must handle an
        // empty size.
        width = jsonObject.optString("width");
        height = jsonObject.optString("height");
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
