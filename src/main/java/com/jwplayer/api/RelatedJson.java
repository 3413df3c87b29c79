/*
 * Converts the related (next-up) JSON section to and from NextUpConfig. Every parse overload ends
 * in the one taking a default thumbnail, which may be spliced into the file value. toJson writes
 * the fields back under the same keys and leaves out null fields.
 */
package com.jwplayer.api;

import app.ui.config.NextUpConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedJson {
    public NextUpConfig parse(String relatedJsonString) throws JSONException {
        return parse(new JSONObject(relatedJsonString));
    }

    public NextUpConfig parse(JSONObject relatedJson) throws JSONException {
        return parse(relatedJson, null);
    }

    public NextUpConfig parse(JSONObject relatedJson, String defaultThumbnail) throws JSONException {
        NextUpConfig.NextUpConfigBuilder builder = new NextUpConfig.NextUpConfigBuilder();

        String title = relatedJson.optString("file", null);

        if (title != null) {
            // check for media id placeholder
            int index = title.toLowerCase(Locale.US).indexOf("mediaid");
            // Only the first "mediaid" is replaced, matched without regard to case, and 7 is the
            // length of "mediaid". For example, "feed/MEDIAID.json" with "abc" gives
            // "feed/abc.json". With no match or no thumbnail, file is kept as is.
            if (index >= 0 && defaultThumbnail != null) {
                // replace the placeholder with the given value
                String firstString = title.substring(0, index);
                String secondString = title.substring(index + 7);
                title = firstString + defaultThumbnail + secondString;
            }
        }
        builder.setTitle(title);
        String layout = relatedJson.optString("oncomplete", null);

        builder.setLayout(layout);

        builder.setCaption(relatedJson.optString("onclick", null));

        String text = relatedJson.optString("autoplaymessage", null);

        builder.setText(text);

        if (relatedJson.has("autoplaytimer")) {
            // The default 10 applies only when autoplaytimer is present but not numeric.
            builder.setDisplaySeconds(relatedJson.optInt("autoplaytimer", 10));
        }

        return builder.build();

    }

    /**
     * An empty NextUpConfig yields {}, which PlayerConfigJson then leaves out of its output.
     */
    public JSONObject toJson(NextUpConfig nextUpConfig) {
        JSONObject output = new JSONObject();

        try {
            output.putOpt("file", nextUpConfig.title);
            output.putOpt("oncomplete", nextUpConfig.layout);
            output.putOpt("onclick", nextUpConfig.caption);
            output.putOpt("autoplaytimer", nextUpConfig.displaySeconds);
            output.putOpt("autoplaymessage", nextUpConfig.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }
}
