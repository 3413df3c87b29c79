/*
 * Turns the tour part of the config JSON into fields, all read once in the constructor. The status
 * and session key are read through getters. The button count, the image URL list and the sbc, dfc
 * and dec strings are public fields that callers read, and can change, directly.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The intro tour.
 */
public class TourConfig {

    private boolean status;
    private String sessionKey;
    public int buttonCount;
    public ArrayList<String> imageUrls;
    public String sbc;
    public String dfc;
    public String dec;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public TourConfig(JSONObject jsonObject) {
        // Swapping null for an empty object lets every read below fall back to its default instead
        // of throwing.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        sessionKey = jsonObject.optString("sessionKey");
        buttonCount = jsonObject.optInt("buttonCount");
        imageUrls = ConfigJson.optStringList(jsonObject, "images");
        sbc = jsonObject.optString("sbc");
        dfc = jsonObject.optString("dfc");
        dec = jsonObject.optString("dec");
    }

    public boolean isStatus() {
        return status;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
