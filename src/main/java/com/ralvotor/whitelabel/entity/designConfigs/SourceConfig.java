/*
 * Reads a source label's switch, font colour and font size. SectionConfig and StoryDetailTheme
 * each build their own from a "source" key, and the values are read-only after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The news source label.
 */
public class SourceConfig {

    private boolean status;
    private String fontColor;
    private int fontSize;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SourceConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        fontColor = jsonObject.optString("fontColor");
        // optInt gives 0 both for an explicit 0 and for an absent or non-numeric "fontSize", so
        // the stored value cannot tell these apart.
        fontSize = jsonObject.optInt("fontSize");
    }

    public boolean isStatus() {
        return status;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }
}
