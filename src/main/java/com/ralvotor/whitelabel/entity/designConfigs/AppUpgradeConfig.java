/*
 * Holds the settings for the update prompt, read once from the config JSON. All fields are private
 * with no setters, so the values are fixed after construction. Several JSON keys differ from the
 * field names, so a renamed key in the config must be matched in the constructor.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * In-app update prompt settings.
 */
public class AppUpgradeConfig {

    private String type;
    private String triggerType;
    private String packageName;
    private String title;
    private String message;
    private String buttonText;
    private int interval;
    private boolean forceUpdate;
    private String appVersionFromConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public AppUpgradeConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        type = jsonObject.optString("type");
        triggerType = jsonObject.optString("triggerType");
        packageName = jsonObject.optString("packageName");
        // The title comes from the short key t, not from title.
        title = jsonObject.optString("t");
        message = jsonObject.optString("message");
        buttonText = jsonObject.optString("buttonText");
        // A missing or non-numeric interval gives 0.
        interval = jsonObject.optInt("interval");
        forceUpdate = ConfigJson.optFlag(jsonObject, "forceUpdate");
        // The version text comes from the key version and is kept as a string; no comparison is
        // made here.
        appVersionFromConfig = jsonObject.optString("version");
    }

    public String getType() {
        return type;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getAppVersionFromConfig() {
        return appVersionFromConfig;
    }
}
