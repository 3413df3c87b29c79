/*
 * Wraps the "file" value of a source object in a StringHolder. A null object gives a holder of
 * null, and a missing key gives an empty string.
 */
package com.jwplayer.api;

import app.playlist.StringHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileSourceJsonParser {

    public static StringHolder parse(JSONObject jsonSource) throws JSONException {
        final String value;
        if (jsonSource == null) {
            value = null;
        } else {
            value = jsonSource.optString("file");
        }
        return new StringHolder(value);
    }
}
