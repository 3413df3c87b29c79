/*
 * Reads the share link settings from JSON once. There are two flags, the "s" status and shortLink,
 * and three strings passed on as given. All are private behind getters, so they cannot change
 * after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Share link settings.
 */
public class DynamicLinkingConfig {

    private boolean status;
    private boolean shortLink;
    private String domainPreFix;
    private String iosBundle;
    private String appStoreId;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public DynamicLinkingConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        shortLink = ConfigJson.optFlag(jsonObject, "shortLink");
        // These three strings come through optString, so a missing key gives "", and callers
        // should treat "" as unset.
        domainPreFix = jsonObject.optString("domainPreFix");
        iosBundle = jsonObject.optString("iosBundle");
        appStoreId = jsonObject.optString("appStoreId");
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isShortLink() {
        return shortLink;
    }

    public String getDomainPreFix() {
        return domainPreFix;
    }

    public String getIosBundle() {
        return iosBundle;
    }

    public String getAppStoreId() {
        return appStoreId;
    }
}
