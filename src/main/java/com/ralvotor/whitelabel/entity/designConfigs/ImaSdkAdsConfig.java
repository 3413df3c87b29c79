/*
 * Holds the video ad switch read from key "s" and the ad code string read from "adCode".
 * isImaAdsEnable is a public field as well as the name of its getter, so callers can read or
 * overwrite it directly. adCode is private.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Video ads settings.
 */
public class ImaSdkAdsConfig {

    public boolean isImaAdsEnable;
    private String adCode;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ImaSdkAdsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isImaAdsEnable = ConfigJson.optFlag(jsonObject, "s");
        adCode = jsonObject.optString("adCode");
    }

    public boolean isImaAdsEnable() {
        return isImaAdsEnable;
    }

    public String getAdCode() {
        return adCode;
    }
}
