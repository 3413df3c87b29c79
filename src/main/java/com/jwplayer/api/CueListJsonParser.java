/*
 * Converts cue lists between JSON arrays and Cue objects, using begin, end, text and cueType as
 * keys. The list methods pass each element through parseCue or toJson and keep the list order.
 */
package com.jwplayer.api;

import app.cue.Cue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CueListJsonParser {

    public List<Cue> parse(String cuesString) {
        if(cuesString == null) {
            return null;
        }
        JSONArray cuesJsonArray = null;

        // Malformed text is only printed and leaves the array null, so the call below returns null
        // instead of throwing.
        try {
            cuesJsonArray = new JSONArray(cuesString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse(cuesJsonArray);
    }

    public List<Cue> parse(JSONArray cuesJsonArray) {
        if (cuesJsonArray == null) {
            return null;
        }

        List<Cue> cues = new ArrayList<>();
        // An element that is not a JSON object is printed and skipped, so the list can be shorter
        // than the array.
        for (int i = 0; i < cuesJsonArray.length(); i++) {
            try {
                Cue cue = this.parseCue(cuesJsonArray.getJSONObject(i));
                cues.add(cue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cues;
    }

    public Cue parseCue(JSONObject cueJson) throws JSONException {
        if(cueJson == null){
            return null;
        }
        // optString with no fallback gives an empty string when begin is missing, whereas text and
        // cueType default to null.
        String begin = cueJson.optString("begin");
        // "end" is not a constructor argument; it is set on the Cue once made.
        String end = null;
        if (cueJson.has("end")) {
            end = cueJson.optString("end");
        }
        String text = cueJson.optString("text", null);
        String cueType = cueJson.optString("cueType", null);
        Cue cue = new Cue(begin, text, cueType);
        cue.end = end;
        return cue;
    }

    public JSONObject toJson(Cue cue) {
        if (cue == null) {
            return null;
        }
        JSONObject cueJson = new JSONObject();
        try {
            // begin uses put, which drops the key when begin is null; the other fields use putOpt,
            // which also skips null values.
            cueJson.put("begin", cue.begin);
            cueJson.putOpt("end", cue.end);
            cueJson.putOpt("text", cue.text);
            cueJson.putOpt("cueType", cue.cueType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cueJson;
    }
    public JSONArray toJsonArray(List<Cue> cues) {
        if (cues == null) {
            return null;
        }
        JSONArray cuesJson = new JSONArray();
        for (Cue cue : cues) {
            // toJson returns null for a null Cue, and that result is what gets added to the array.
            cuesJson.put(toJson(cue));
        }
        return cuesJson;
    }
}
