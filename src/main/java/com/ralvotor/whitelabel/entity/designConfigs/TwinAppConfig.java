/*
 * Reads a single on/off flag for the twin app from the config JSON and exposes it through
 * isTwinApp.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Twin (e-paper) app settings.
 */
public class TwinAppConfig {

    private boolean twinApp;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public TwinAppConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Only the s flag is read; any other key in the object is ignored.
        twinApp = ConfigJson.optFlag(jsonObject, "s");
    }

    public boolean isTwinApp() {
        return twinApp;
    }
}
