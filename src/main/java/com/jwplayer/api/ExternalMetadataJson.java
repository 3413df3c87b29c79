/*
 * Converts playback segments between JSON and Segment objects using the keys id, startTime and
 * endTime. The list methods pass each element through parseSegment or toJson in order.
 */
package com.jwplayer.api;

import app.playlist.Segment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalMetadataJson {

    public List<Segment> parse(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        List<Segment> segments = new ArrayList<>();
        // Any element that is not an object, or that lacks id or startTime, throws JSONException
        // out of parse, so no partial list is returned.
        for (int i = 0; i < jsonArray.length(); i++) {
            Segment segment = parseSegment(jsonArray.getJSONObject(i));
            segments.add(segment);
        }
        return segments;
    }

    public Segment parse(String metadataString) throws JSONException {
        if (metadataString == null) {
            return null;
        }
        JSONObject metadata = new JSONObject(metadataString);
        return parseSegment(metadata);
    }

    public Segment parseSegment(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // id and startTime are required and throw when missing; endTime uses optDouble, which
        // gives NaN when the key is absent.
        int sequence = jsonObject.getInt("id");
        double startTime = jsonObject.getDouble("startTime");
        double endTime = jsonObject.optDouble("endTime");
        return new Segment(sequence, startTime, endTime);
    }

    public JSONObject toJson(Segment segment) {
        if (segment == null) {
            return null;
        }
        JSONObject segmentJson = new JSONObject();
        // A failure is only printed, and the object is returned with the keys written before it.
        try {
            segmentJson.putOpt("startTime", segment.getStartTime());
            segmentJson.putOpt("id", segment.getSequence());
            segmentJson.putOpt("endTime", segment.getDuration());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return segmentJson;
    }

    public JSONArray toJsonArray(List<Segment> segments) {
        if (segments == null) {
            return null;
        }

        JSONArray segmentsJson = new JSONArray();
        for (Segment segment : segments) {
            // A null Segment gives a null result from toJson, and that result is what gets added
            // to the array.
            segmentsJson.put(toJson(segment));
        }
        return segmentsJson;
    }
}
