/*
 * Holds the settings of each field on one login form, with one Fields object per control, the
 * terms line, and a flag. Each field is built from the matching sub-object.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The fields of one login form.
 */
public class SsoFields {

    public Fields userName;
    public Fields password;
    public Fields confirmPassword;
    public Fields firstName;
    public Fields lastName;
    public Fields otp;
    public Fields resendOtp;
    public Fields didNotReceiveOtp;
    public Fields signupButton;
    public Fields redeemCoins;
    public TermsAndConditionsConfig termsAndConditions;
    public Fields briefDescription;
    public Fields forgotPassword;
    public boolean isChangeId;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SsoFields(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Every Fields object is created even when its key is missing, in which case it receives
        // null. So these public fields are non-null right after construction.
        userName = new Fields(jsonObject.optJSONObject("userName"));
        password = new Fields(jsonObject.optJSONObject("password"));
        confirmPassword = new Fields(jsonObject.optJSONObject("confirmPassword"));
        firstName = new Fields(jsonObject.optJSONObject("firstName"));
        lastName = new Fields(jsonObject.optJSONObject("lastName"));
        otp = new Fields(jsonObject.optJSONObject("otp"));
        resendOtp = new Fields(jsonObject.optJSONObject("resendOtp"));
        didNotReceiveOtp = new Fields(jsonObject.optJSONObject("didNotReceiveOtp"));
        signupButton = new Fields(jsonObject.optJSONObject("signupButton"));
        redeemCoins = new Fields(jsonObject.optJSONObject("redeemCoins"));
        // TermsAndConditionsConfig replaces a null object with an empty one, so the terms line
        // always exists here, with empty texts when unset.
        termsAndConditions = new TermsAndConditionsConfig(jsonObject.optJSONObject("termsAndConditions"));
        briefDescription = new Fields(jsonObject.optJSONObject("briefDescription"));
        forgotPassword = new Fields(jsonObject.optJSONObject("forgotPassword"));
        // This is the only direct flag at this level; all the other settings sit inside
        // sub-objects.
        isChangeId = ConfigJson.optFlag(jsonObject, "isChangeId");
    }
}
