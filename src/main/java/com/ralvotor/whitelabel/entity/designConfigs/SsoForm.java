package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.SsoFields;
import org.json.JSONObject;

/**
 * One login screen and its fields.
 */
public class SsoForm {

    public SsoFields ssoFields;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SsoForm(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        ssoFields = new SsoFields(jsonObject.optJSONObject("fields"));
    }
}
