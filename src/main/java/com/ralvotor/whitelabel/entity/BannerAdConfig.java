package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Size of a feed banner ad.
 */
public class BannerAdConfig {

    private int width;
    private int height;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public BannerAdConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
