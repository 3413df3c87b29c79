/*
 * Holds one public on/off flag for comments, read from key "s" of the given JSON object, with no
 * getter.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Comments switch.
 */
public class CommentConfig {

    public boolean status;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public CommentConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
    }
}
