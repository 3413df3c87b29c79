/*
 * Reads the sign-in settings and builds the object tree beneath them. That tree holds the screen
 * forms from "form", the profile switch from "profile", and one SocialLoginConfig each for
 * "google" and "facebook". Everything is read once in the constructor. Some values are public
 * fields; the rest are private and reached through getters. isSsoEnable is both a public field and
 * the name of its getter.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Sign-in settings.
 */
public class SsoLogin {

    public boolean isSsoEnable;
    public String ssoSource;
    public SsoFormConfig formConfig;
    private ProfileConfig formProfileConfig;
    public SocialLoginConfig googleConfig;
    public SocialLoginConfig facebookConfig;
    private boolean shouldHitApi;
    private String appNameValue;
    private boolean trackVolumeReadAfterLogin;
    public String tagLine;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SsoLogin(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // The master switch uses the short key "s", like the status flags of the nested configs.
        isSsoEnable = ConfigJson.optFlag(jsonObject, "s");
        ssoSource = jsonObject.optString("ssoSource");
        formConfig = new SsoFormConfig(jsonObject.optJSONObject("form"));
        formProfileConfig = new ProfileConfig(jsonObject.optJSONObject("profile"));
        googleConfig = new SocialLoginConfig(jsonObject.optJSONObject("google"));
        facebookConfig = new SocialLoginConfig(jsonObject.optJSONObject("facebook"));
        shouldHitApi = ConfigJson.optFlag(jsonObject, "shouldHitApi");
        // Filled from the key "appName".
        appNameValue = jsonObject.optString("appName");
        trackVolumeReadAfterLogin = ConfigJson.optFlag(jsonObject, "trackVolumeReadAfterLogin");
        // Read separately from the "tagLine" of each SsoForm, so the two can differ.
        tagLine = jsonObject.optString("tagLine");
    }

    public boolean isSsoEnable() {
        return isSsoEnable;
    }

    public SsoFormConfig getFormConfig() {
        return formConfig;
    }

    public ProfileConfig getFormProfileConfig() {
        return formProfileConfig;
    }

    public boolean isShouldHitApi() {
        return shouldHitApi;
    }

    public String getAppNameValue() {
        return appNameValue;
    }

    public boolean isTrackVolumeReadAfterLogin() {
        return trackVolumeReadAfterLogin;
    }
}
