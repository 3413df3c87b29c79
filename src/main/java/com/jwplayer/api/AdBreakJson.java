/*
 * Turns an ad-break JSON object or string into an AdCreative from an optional id and item and the
 * required breakid and timeoffset strings; a missing breakid or timeoffset throws JSONException.
 */
package com.jwplayer.api;

import app.ads.AdCreative;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBreakJson {

    public AdCreative parse(String adBreakJsonString) throws JSONException {
        return parse(new JSONObject(adBreakJsonString));
    }

    public AdCreative parse(JSONObject adBreakJson) throws JSONException {
        String key = adBreakJson.optString("id", null);
        Integer item = null;
        // The has() guard keeps item null when the key is absent instead of letting getInt throw.
        if(adBreakJson.has("item")){
            item = adBreakJson.getInt("item");
        }
        String adBreakKey = adBreakJson.getString("breakid");
        String offset = adBreakJson.getString("timeoffset");

        return new AdCreative(key, item, adBreakKey, offset);
    }
}
