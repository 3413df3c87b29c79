/*
 * Reads the breaking news ticker settings from JSON into public fields with no getters, so callers
 * read them, and may overwrite them, directly.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Breaking news ticker settings.
 */
public class BreakingNewsConfig {

    public int slideDuration;
    public int height;
    /**
     * Filled from key "t", not from a key called "name".
     */
    public String name;
    /**
     * The colours here stay raw strings, unlike BottomStripConfig, which turns its colours into
     * ints through ConfigJson.optColor.
     */
    public String nameFontColor;
    public String nameBackColor;
    public int nameFontSize;
    public String shimmerColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public BreakingNewsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        slideDuration = jsonObject.optInt("slideDuration");
        height = jsonObject.optInt("height");
        name = jsonObject.optString("t");
        nameFontColor = jsonObject.optString("nameFontColor");
        nameBackColor = jsonObject.optString("nameBackColor");
        nameFontSize = jsonObject.optInt("nameFontSize");
        shimmerColor = jsonObject.optString("shimmerColor");
    }
}
