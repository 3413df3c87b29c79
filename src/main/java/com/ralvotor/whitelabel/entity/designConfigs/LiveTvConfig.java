/*
 * Holds the live TV link as two strings read from "type" and "liveTvYoutubeUrl". Both are "" when
 * the object or the key is absent, so callers test them for emptiness, not null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Live TV link.
 */
public class LiveTvConfig {

    public String type;
    public String liveTvYoutubeUrl;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public LiveTvConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        type = jsonObject.optString("type");
        liveTvYoutubeUrl = jsonObject.optString("liveTvYoutubeUrl");
    }
}
