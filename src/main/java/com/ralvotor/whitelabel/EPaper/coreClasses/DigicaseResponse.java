/*
 * Wraps the detail answer. It is valid only when the response exists, its status is true and it
 * carries a data object.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

/**
 * The answer of the digicase detail API: {status, data {...}}.
 */
public class DigicaseResponse {

    public final boolean isValid;
    public final DigicaseInfo digicaseData;

    public DigicaseResponse(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        isValid = response != null && response.optBoolean("status") && data != null;
        // Built even when the answer is invalid (from an empty object then), so digicaseData is
        // never null.
        digicaseData = new DigicaseInfo(data);
    }
}
