/*
 * Reads the QR scanner's switch, API key, icon and slider title from one config object. All four
 * are private and have no setters, so they keep the values the constructor read.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * QR scanner settings.
 */
public class SodyoConfig {

    private boolean sodyoEnabled;
    private String apiKey;
    private String icon;
    private String qrTitleOnSlider;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SodyoConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // A missing "s" key leaves the scanner off. The three strings then hold "" rather than
        // null, so callers can test them with isEmpty without a null check.
        sodyoEnabled = ConfigJson.optFlag(jsonObject, "s");
        apiKey = jsonObject.optString("apiKey");
        icon = jsonObject.optString("icon");
        qrTitleOnSlider = jsonObject.optString("qrTitleOnSlider");
    }

    public boolean isSodyoEnabled() {
        return sodyoEnabled;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getIcon() {
        return icon;
    }

    public String getQrTitleOnSlider() {
        return qrTitleOnSlider;
    }
}
