/*
 * Holds four live TV player strings: the source type, stream URL, player type and player key. Each
 * is read with optString, so an absent key gives "".
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Live TV player settings.
 */
public class LiveTvSettingsConfig {

    public String type;
    public String liveTvUrl;
    public String playerType;
    public String JwPlayerKey;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public LiveTvSettingsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        type = jsonObject.optString("type");
        liveTvUrl = jsonObject.optString("liveTvUrl");
        playerType = jsonObject.optString("playerType");
        // The JSON key is "playerKey", although the field is named JwPlayerKey.
        JwPlayerKey = jsonObject.optString("playerKey");
    }
}
