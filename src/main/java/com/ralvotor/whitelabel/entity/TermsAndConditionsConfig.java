/*
 * Holds the texts and links of the sign-up form's terms line. SsoFields always creates one, so a
 * missing object yields empty strings rather than nulls.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Terms and privacy line on the sign-up form.
 */
public class TermsAndConditionsConfig {

    public String label;
    public String wordForPrivacy;
    public String wordForTerm;
    public String policyUrl;
    public String termsUrl;
    /**
     * This private value is exposed only through getlGravity.
     */
    private String lGravity;
    public boolean isCheckBoxMandatory;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public TermsAndConditionsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        label = jsonObject.optString("label");
        wordForPrivacy = jsonObject.optString("wordForPrivacy");
        wordForTerm = jsonObject.optString("wordForTerm");
        policyUrl = jsonObject.optString("policyUrl");
        termsUrl = jsonObject.optString("termsUrl");
        // Read from the JSON key gravity.
        lGravity = jsonObject.optString("gravity");
        // This flag decides whether the terms checkbox is mandatory.
        isCheckBoxMandatory = ConfigJson.optFlag(jsonObject, "isCheckBoxMandatory");
    }

    public String getlGravity() {
        return lGravity;
    }
}
