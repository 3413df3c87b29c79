/*
 * Holds an on/off flag read from "s" and an icon string read from "icon". HeaderConfig builds one
 * from its "verticalIcon" object. Both fields are private and are read only through isStatus and
 * getIcon.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * An icon that can be switched off.
 */
public class IconConfig {

    private boolean status;
    private String icon;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public IconConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        icon = jsonObject.optString("icon");
    }

    public boolean isStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }
}
