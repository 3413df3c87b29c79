/*
 * Converts ad creative settings between JSON and AdCreative objects. parse reads a fixed set of
 * keys into the AdCreative constructor. toJson builds a fresh JSON object from an AdCreative's
 * fields.
 */
package com.jwplayer.api;

import com.jwplayer.api.ads.config.model.AdCreative;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCreativeJsonMapper {

    /**
     * Malformed text makes the JSONObject constructor throw JSONException, which reaches the
     * caller.
     */
    public AdCreative parse(String metadataString) throws JSONException {
        return parse(new JSONObject(metadataString));
    }

    public AdCreative parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // Every key is optional: missing strings become null, maxRedirects becomes 0 and the
        // boolean flags become false, so an input of {} yields an AdCreative built entirely from
        // these defaults.
        return new AdCreative(
                jsonObject.optString("ppid", null),
                jsonObject.optInt("maxRedirects", 0),
                jsonObject.optString("language", null),
                jsonObject.optBoolean("doesRestrictToCustomPlayer", false),
                jsonObject.optString("playerType", null),
                jsonObject.optString("playerVersion", null),
                jsonObject.optBoolean("autoPlayAdBreaks", false),
                jsonObject.optBoolean("isDebugMode", false)
        );
    }

    public JSONObject toJson(AdCreative adCreative) {
        JSONObject adCreativeJson = new JSONObject();
        // A JSONException from putOpt is only printed, so toJson still returns the keys written
        // before the failure; putOpt also leaves out any key whose value is null.
        try {
            adCreativeJson.putOpt("autoPlayAdBreaks", adCreative.maintainAspectRatio);
            adCreativeJson.putOpt("language", adCreative.mimeType);
            adCreativeJson.putOpt("maxRedirects", adCreative.bitrate);
            adCreativeJson.putOpt("playerType", adCreative.apiFramework);
            adCreativeJson.putOpt("playerVersion", adCreative.codec);
            adCreativeJson.putOpt("ppid", adCreative.delivery);
            adCreativeJson.putOpt("isDebugMode", adCreative.fallback);
            adCreativeJson.putOpt("doesRestrictToCustomPlayer", adCreative.scalable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adCreativeJson;
    }

}
