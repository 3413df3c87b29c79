/*
 * Converts the sharing JSON section to and from ShareConfig: the link, code and heading strings
 * plus a sites list of service names, using the same key-to-field pairs in both directions.
 */
package com.jwplayer.api;

import app.ui.config.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharingJson {

    public ShareConfig parse(String sharingJsonDumpledAsString) throws JSONException {
        return parse(new JSONObject(sharingJsonDumpledAsString));
    }

    public ShareConfig parse(JSONObject sharingJson) throws JSONException {
        ShareConfig.ShareConfigBuilder builder = new ShareConfig.ShareConfigBuilder();

        builder.setEmbedUrl(sharingJson.optString("link", null));
        builder.setMessage(sharingJson.optString("code", null));
        // Unlike link and code, heading has no null default, so a missing heading becomes an empty
        // string.
        builder.setLink(sharingJson.optString("heading"));

        JSONArray jsonServices = sharingJson.optJSONArray("sites");

        if (jsonServices != null) {
            List<String> services = new ArrayList<>();
            for(int idx = 0; idx < jsonServices.length(); idx++) {
                // Each site is read with getString, so an element it rejects aborts the parse with
                // JSONException.
                services.add(jsonServices.getString(idx));
            }
            builder.setServices(services);
        }

        return builder.build();

    }

    public JSONObject toJson(ShareConfig shareConfig) {
        JSONObject output = new JSONObject();

        try {
            output.putOpt("link", shareConfig.embedUrl);
            output.putOpt("code", shareConfig.message);
            output.putOpt("heading", shareConfig.link);
            // The services list is wrapped in a new JSONArray under the same sites key that parse
            // reads.
            output.putOpt("sites", new JSONArray(shareConfig.services));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }
}
