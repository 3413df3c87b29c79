/*
 * Holds the id and expiry date parsed from one entry of the renewal list.
 */
package com.ralvotor.whitelabel.EPaper;

import org.json.JSONObject;

/**
 * A purchased digicase that is due for renewal, as v2/digicase/getrenewlist lists it:
 * {digicase_id, expiry_date}.
 */
public class DigicaseRenewal {

    public final String digicaseId;
    public final String expiryDate;

    public DigicaseRenewal(JSONObject json) {
        // Falls back to the "id" key when "digicase_id" is absent.
        digicaseId = json.optString("digicase_id", json.optString("id"));
        expiryDate = json.optString("expiry_date");
    }

    public String getDigicaseId() {
        return digicaseId;
    }
}
