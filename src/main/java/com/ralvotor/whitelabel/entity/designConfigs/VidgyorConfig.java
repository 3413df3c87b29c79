/*
 * Reads an enable flag and a channel name from the config JSON for the live TV feature.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Live TV channel settings.
 */
public class VidgyorConfig {

    /**
     * The public field and the getter isVidgyorEnable() both expose the same s flag, which is read
     * in the constructor.
     */
    public boolean isVidgyorEnable;
    private String channelName;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public VidgyorConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isVidgyorEnable = ConfigJson.optFlag(jsonObject, "s");
        channelName = jsonObject.optString("channelName");
    }

    public boolean isVidgyorEnable() {
        return isVidgyorEnable;
    }

    public String getChannelName() {
        return channelName;
    }
}
