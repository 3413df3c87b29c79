/*
 * Reads the local or unread news feature from one JSON object: an enable flag from "s", a title
 * from "t", a selection background colour, the "ipUrl" string and a selection limit.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Local news or unread news feature settings.
 */
public class LocationNewsConfig {

    private boolean newsEnable;
    private String title;
    private String selectionBgColor;
    public String ipUrl;
    public int selLimit;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public LocationNewsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // newsEnable, title and selectionBgColor are private and have getters, while ipUrl and
        // selLimit are public fields that callers can change.
        newsEnable = ConfigJson.optFlag(jsonObject, "s");
        title = jsonObject.optString("t");
        selectionBgColor = jsonObject.optString("selectionBgColor");
        ipUrl = jsonObject.optString("ipUrl");
        // selLimit is 0 when "selLimit" is absent, and no lower or upper bound is applied to it
        // here.
        selLimit = jsonObject.optInt("selLimit");
    }

    public boolean isNewsEnable() {
        return newsEnable;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectionBgColor() {
        return selectionBgColor;
    }
}
