/*
 * Converts ad stream source descriptions between JSON and MediaSource2. parse reads identifiers,
 * an optional stream type and an optional adTagParameters object, then builds either an asset-key
 * source or a video-id/cms-id source. toJson writes the source's values back under the same keys
 * parse reads.
 */
package com.jwplayer.api;

import app.ads.source.MediaSource2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceJsonParser {

    public MediaSource2 parse(String metadataString) throws JSONException {
        JSONObject adSourceJson = new JSONObject(metadataString);
        return parse(adSourceJson);
    }

    public MediaSource2 parse(JSONObject jsonObject) throws JSONException {
        String manifestUrl = jsonObject.optString("videoId", null);
        String mediaId = jsonObject.optString("cmsId", null);
        String assetKey = jsonObject.optString("assetKey", null);
        String drmKey = jsonObject.optString("apiKey", null);
        String type = jsonObject.optString("streamType", null);
        MediaSource2.StreamType streamType = null;
        if (type != null) {
            // The string is upper-cased before valueOf, so "hls" matches HLS; a value with no
            // matching constant makes valueOf throw IllegalArgumentException, which parse does not
            // catch.
            streamType = MediaSource2.StreamType.valueOf(type.toUpperCase());
        } else {
            // With no streamType key the source defaults to HLS.
            streamType = MediaSource2.StreamType.HLS;
        }

        Map<String, String> adTagParameters = null;
        if (jsonObject.has("adTagParameters")) {
            // getJSONObject throws JSONException when adTagParameters is present but is not an
            // object.
            JSONObject adTagParametersJson = jsonObject.getJSONObject("adTagParameters");
            // A present adTagParameters key always yields a non-null map, empty when the object
            // has no entries; without the key the headers passed on stay null.
            adTagParameters = new HashMap<>();
            JSONArray names = adTagParametersJson.names();
            // names() is null for an empty object
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    adTagParameters.put(key, adTagParametersJson.getString(key));
                }
            }
        }

        // An asset key takes priority, and the video id and cms id are then ignored. Without one,
        // both the video id and the cms id must be present, otherwise parse returns null.
        if (assetKey != null) {
            MediaSource2 mediaSource = new MediaSource2(assetKey, streamType, drmKey);
            mediaSource.setHeaders(adTagParameters);
            return mediaSource;
        }
        if (manifestUrl != null && mediaId != null) {
            MediaSource2 mediaSource = new MediaSource2(manifestUrl, mediaId, streamType, drmKey);
            mediaSource.setHeaders(adTagParameters);
            return mediaSource;
        }
        return null;
    }

    public JSONObject toJson(MediaSource2 adSource) {
        JSONObject adSourceJson = new JSONObject();
        try {
            adSourceJson.putOpt("videoId", adSource.getManifestUrl());
            adSourceJson.putOpt("cmsId", adSource.getMediaId());
            adSourceJson.putOpt("assetKey", adSource.getLabel());
            adSourceJson.putOpt("apiKey", adSource.getDrmKey());
            adSourceJson.putOpt("streamType", adSource.getType());
            // A null header map writes no adTagParameters key, which parse turns back into a null
            // map.
            if (adSource.getHeaders() != null) {
                JSONObject adTagParametersJson = new JSONObject();
                for (String key : adSource.getHeaders().keySet()) {
                    adTagParametersJson.put(key, adSource.getHeaders().get(key));
                }
                adSourceJson.put("adTagParameters", adTagParametersJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adSourceJson;
    }
}
