/*
 * Reads one number, the drawer sub-menu font size, from the key "fontSize" into fontSizeMobile. A
 * non-numeric value gives 0 through optInt.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Text of the drawer's sub-menu.
 */
public class SubMenuConfig {

    public int fontSizeMobile;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SubMenuConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        fontSizeMobile = jsonObject.optInt("fontSize");
    }
}
