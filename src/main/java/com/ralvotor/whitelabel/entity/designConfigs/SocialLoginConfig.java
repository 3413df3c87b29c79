/*
 * Reads one social sign-in provider's switch, button label, client id and email-required message.
 * SsoLogin builds two instances of this same class, one from "google" and one from "facebook".
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Google or Facebook sign-in button.
 */
public class SocialLoginConfig {

    public boolean isStatus;
    public String label;
    public String googleClientId;
    public String emailMandatoryMsg;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SocialLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isStatus = ConfigJson.optFlag(jsonObject, "s");
        label = jsonObject.optString("label");
        // Both instances read this same key name, so the Facebook instance also fills
        // googleClientId when its object carries that key.
        googleClientId = jsonObject.optString("googleClientId");
        emailMandatoryMsg = jsonObject.optString("emailMandatoryMsg");
    }
}
