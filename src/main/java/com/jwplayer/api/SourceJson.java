/*
 * Converts playback sources between JSON and PlaybackSource objects using the keys file, label,
 * default, type and httpheaders. parseSource resolves the stream format from the type string, or
 * failing that from the URL. toJson writes the format back as a lower-case name through
 * formatToString. The array methods pass each element through these two in list order.
 */
package com.jwplayer.api;

import androidx.annotation.Nullable;

import app.playlist.PlaybackSource;
import app.playlist.StreamFormat;
import app.util.StreamFormatResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceJson {

    /**
     * For example, a format whose toString is "HLS" becomes "hls". Locale.US keeps the case change
     * the same under every device locale, and a null format gives null, which putOpt then omits.
     */
    @Nullable
    public String formatToString(StreamFormat streamFormat) {
        return streamFormat != null ? streamFormat.toString().toLowerCase(Locale.US) : null;
    }

    public List<PlaybackSource> parseSourceArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<PlaybackSource> sources = new ArrayList<>();
        // Any element that is not an object, or that fails in parseSource, throws out of this
        // method, so no partial list is returned.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            PlaybackSource playbackSource = parseSource(jsonObject);
            sources.add(playbackSource);
        }
        return sources;
    }

    public PlaybackSource parseSource(String metadataString) throws JSONException {
        JSONObject jsonObject = new JSONObject(metadataString);
        return parseSource(jsonObject);
    }

    public PlaybackSource parseSource(JSONObject jsonObject) throws JSONException {
        // file is required, and getString throws JSONException when it is missing; label defaults
        // to null and default to false.
        String url = jsonObject.getString("file");
        String label = jsonObject.optString("label", null);
        boolean isPrimary = jsonObject.optBoolean("default", false);
        StreamFormat format;
        if (jsonObject.has("type")) {
            // Upper-casing with Locale.US lets "hls" and "HLS" resolve to the same format.
            String jsonTypeString = jsonObject.getString("type").toUpperCase(Locale.US);
            format = StreamFormatResolver.fromType(jsonTypeString);
            // An unknown type falls back to detecting the format from the URL
            if (format == null) {
                format = StreamFormatResolver.fromUrl(url);
            }
        } else {
            format = StreamFormatResolver.fromUrl(url);
        }
        Map<String, String> headers = null;
        // A present httpheaders key gives a map, possibly empty, and getJSONObject throws if its
        // value is not an object; without the key the headers stay null.
        if (jsonObject.has("httpheaders")) {
            headers = new HashMap<>();
            JSONObject jsonHeaders = jsonObject.getJSONObject("httpheaders");
            for (Iterator keys = jsonHeaders.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                headers.put(key, jsonHeaders.getString(key));
            }
        }
        PlaybackSource.Builder builder = new PlaybackSource.Builder();
        builder.setUrl(url);
        builder.setLabel(label);
        builder.setPrimary(isPrimary);
        builder.setFormat(format);
        builder.setHeaders(headers);
        return builder.build();
    }

    public JSONObject toJson(PlaybackSource playbackSource) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("file", playbackSource.getUrl());
            jsonObject.putOpt("label", playbackSource.getLabel());
            jsonObject.put("default", playbackSource.isPrimary());
            jsonObject.putOpt("type", formatToString(playbackSource.getFormat()));
            if (playbackSource.getHeaders() != null) {
                // The header map is copied into a nested object; for a null map, put with null
                // removes httpheaders instead of writing a JSON null, which parseSource reads back
                // as null headers.
                jsonObject.put("httpheaders", new JSONObject(playbackSource.getHeaders()));
            } else {
                jsonObject.put("httpheaders", null);
            }
        } catch (JSONException e) {
            // A failure is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONArray toJsonArray(List<PlaybackSource> playbackSources) {
        if (playbackSources == null) {
            return null;
        }

        JSONArray sourceJsonArray = new JSONArray();
        for (PlaybackSource source : playbackSources) {
            PlaybackSource playbackSource = source;
            sourceJsonArray.put(toJson(playbackSource));
        }
        return sourceJsonArray;
    }
}
