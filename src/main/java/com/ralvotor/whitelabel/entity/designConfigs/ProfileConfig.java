/*
 * Holds the profile screen's single on/off switch, read from the short key "s"; SsoLogin builds
 * one from the "profile" object of its own config.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The profile screen switch.
 */
public class ProfileConfig {

    private boolean profileEnable;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ProfileConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        profileEnable = ConfigJson.optFlag(jsonObject, "s");
    }

    public boolean isProfileEnable() {
        return profileEnable;
    }
}
