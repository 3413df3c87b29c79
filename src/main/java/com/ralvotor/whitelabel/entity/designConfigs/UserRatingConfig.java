/*
 * Reads one flag, whether the rate-the-app popup may show, from the config JSON.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Rate-the-app popup.
 */
public class UserRatingConfig {

    /**
     * A public field that callers read directly. Nothing here changes it after the constructor.
     */
    public boolean isShowPopup;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public UserRatingConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isShowPopup = ConfigJson.optFlag(jsonObject, "s");
    }
}
