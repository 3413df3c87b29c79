/*
 * Splits the form part of the config JSON into six SsoForm objects, one per screen: login, signup,
 * signup verification, forgot password, forgot-password OTP and skip. Each form is built from its
 * own key, so a missing or malformed key affects only that screen. SsoLogin builds this from its
 * "form" object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The login screens.
 */
public class SsoFormConfig {

    public SsoForm loginConfig;
    public SsoForm signupConfig;
    public SsoForm signupVerificationConfig;
    public SsoForm forgotPasswordConfig;
    public SsoForm forgotPasswordOtpConfig;
    public SsoForm skipConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SsoFormConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // A missing screen key passes null to SsoForm, which swaps it for an empty object. The
        // form for that screen is therefore still built, never left null.
        loginConfig = new SsoForm(jsonObject.optJSONObject("login"));
        signupConfig = new SsoForm(jsonObject.optJSONObject("signup"));
        signupVerificationConfig = new SsoForm(jsonObject.optJSONObject("signupVerification"));
        forgotPasswordConfig = new SsoForm(jsonObject.optJSONObject("forgotPassword"));
        forgotPasswordOtpConfig = new SsoForm(jsonObject.optJSONObject("forgotPasswordOtp"));
        skipConfig = new SsoForm(jsonObject.optJSONObject("skip"));
    }
}
