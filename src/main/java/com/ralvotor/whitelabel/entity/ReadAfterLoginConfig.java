/*
 * Holds the settings for reading behind a login: on/off flags, two nested sub-configs, and label
 * and tag texts. The constructor fills every field once; the fields are public and mutable, so
 * other code may change them later.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Reading that asks for a login first.
 */
public class ReadAfterLoginConfig {

    public boolean isStatus;
    public boolean isShowRalvoTorSignupStatus;
    public SkipLoginConfig skipLoginConfig;
    public CustomFormConfig customFormConfig;
    public String titlesCanNotSkip;
    public String nick;
    public String loginLabel;
    public String tagKey;
    public String tagType;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ReadAfterLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // The main switch comes from the short key s.
        isStatus = ConfigJson.optFlag(jsonObject, "s");
        isShowRalvoTorSignupStatus = ConfigJson.optFlag(jsonObject, "showSignup");
        // SkipLoginConfig turns a missing skipLogin object into its defaults, so skipLoginConfig
        // is never null after this constructor.
        skipLoginConfig = new SkipLoginConfig(jsonObject.optJSONObject("skipLogin"));
        // customForm is passed on as it is, which is null when the key is absent, but the object
        // is still always created.
        customFormConfig = new CustomFormConfig(jsonObject.optJSONObject("customForm"));
        // Kept as one raw string; nothing here splits it into parts.
        titlesCanNotSkip = jsonObject.optString("titlesCanNotSkip");
        nick = jsonObject.optString("nick");
        loginLabel = jsonObject.optString("loginLabel");
        tagKey = jsonObject.optString("tagKey");
        tagType = jsonObject.optString("tagType");
    }

    public boolean isStatus() {
        return isStatus;
    }

    public boolean isShowRalvoTorSignupStatus() {
        return isShowRalvoTorSignupStatus;
    }

    public String getTitlesCanNotSkip() {
        return titlesCanNotSkip;
    }

    public String getNick() {
        return nick;
    }

    public String getLoginLabel() {
        return loginLabel;
    }
}
