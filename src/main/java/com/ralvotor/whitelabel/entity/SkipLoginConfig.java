/*
 * Holds a single flag, read from key s of the skipLogin object that ReadAfterLoginConfig passes
 * in.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Whether the login screen can be skipped.
 */
public class SkipLoginConfig {

    public boolean isStatus;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SkipLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isStatus = ConfigJson.optFlag(jsonObject, "s");
    }
}
