/*
 * Converts text tracks between JSON and TextTrack objects. parseTracks accepts either an object
 * holding a tracks array or a bare array, and parses each element with parseTrack, skipping those
 * that fail. toJson writes a track back under the keys file, kind, label and default.
 */
package com.jwplayer.api;

import app.media.track.TextTrack;
import app.media.track.TrackKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackJson {

    public List<TextTrack> parseTracks(String data) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            // The text is first tried as an object; if that throws, jsonObject stays null and the
            // text is retried as a bare array. An object without a tracks array leaves jsonArray
            // null, so the result is null.
            jsonObject = new JSONObject(data);
            jsonArray = jsonObject.optJSONArray("tracks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            try {
                jsonArray = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parseTracks(jsonArray);
    }

    public List<TextTrack> parseTracks(JSONArray array){
        // The result is null only for a null array; otherwise elements that are not objects are
        // printed and skipped.
        List<TextTrack> tracks = null;
        if (array != null) {
            tracks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    TextTrack track = parseTrack(array.getJSONObject(i));
                    tracks.add(track);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tracks;
    }

    public JSONArray toJsonArray(List<TextTrack> tracks) {
        if (tracks == null) {
            // A null list gives null instead of an empty array.
            return null;
        }
        JSONArray textTrackArray = new JSONArray();
        for (TextTrack track : tracks) {
            textTrackArray.put(toJson(track));
        }
        return textTrackArray;
    }

    public TextTrack parseTrack(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        return parseTrack(jsonObject);
    }

    public TextTrack parseTrack(JSONObject jsonObject) throws JSONException {
        // The track label comes from id, falling back to file when id is absent.
        String label = jsonObject.optString("id", null);
        if (label == null) {
            label = jsonObject.optString("file", null);
        }
        TrackKind kind = null;
        if (jsonObject.has("kind")) {
            // The upper-cased kind is checked against every TrackKind name before valueOf, so an
            // unknown kind leaves kind null instead of throwing.
            String jsonKind = jsonObject.getString("kind").toUpperCase(Locale.US);
            for (TrackKind kindValue : TrackKind.values()) {
                if (kindValue.name().equals(jsonKind)) {
                    kind = TrackKind.valueOf(jsonKind);
                    break;
                }
            }
        }

        // The label key supplies the language, and default supplies the forced flag.
        String language = jsonObject.optString("label", null);
        boolean forced = jsonObject.optBoolean("default", false);
        TextTrack.Builder builder = new TextTrack.Builder();
        builder.setLabel(label);
        builder.setKind(kind);
        builder.setLanguage(language);
        builder.setForced(forced);
        return builder.build();
    }

    public JSONObject toJson(TextTrack track) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The label is written under file, which parseTrack reads back when no id key is
            // present.
            jsonObject.putOpt("file", track.getLabel());
            // The kind is written in lower case with Locale.US, the inverse of parseTrack's
            // upper-casing.
            jsonObject.putOpt("kind", track.getKind().toString().toLowerCase(Locale.US));
            jsonObject.putOpt("label", track.getLanguage());
            jsonObject.putOpt("default", track.isForced());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
