/*
 * Converts video quality levels between JSON and VideoRendition, either one object or a list.
 * parseObject fills a RenditionBuilder from label, bitrate, width, height, index and
 * playlistPosition, and a missing number becomes -1. toJson writes the same keys back from the
 * getters. A null argument gives a null result at every entry point.
 */
package com.jwplayer.api;

import app.media.VideoRendition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityLevelJson {

    /**
     * Unlike PlaylistItemJson.parseArray, a bad element is not skipped: the first JSONException
     * aborts the whole list.
     */
    public List<VideoRendition> parseArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<VideoRendition> videoRenditionList = new ArrayList<>();
        for(int idx = 0; idx < jsonArray.length(); idx++) {
            videoRenditionList.add(parseObject(jsonArray.getJSONObject(idx)));
        }

        return videoRenditionList;
    }

    public VideoRendition parse(String qualityLevelString) throws JSONException {
        if (qualityLevelString == null) { return null;}

        final JSONObject qualityLevel = new JSONObject(qualityLevelString);
        return parseObject(qualityLevel);
    }

    public VideoRendition parseObject(JSONObject qualityLevel) throws JSONException {
        if(qualityLevel == null) { return null; }
        // optString without a default turns a missing label into an empty string, not null.
        String label = qualityLevel.optString("label");
        int bitrate = qualityLevel.optInt("bitrate", -1);
        int width = qualityLevel.optInt("width", -1);
        int height = qualityLevel.optInt("height", -1);
        // "index" fills the group and "playlistPosition" fills the priority, and toJson writes
        // them back under the same keys.
        int index = qualityLevel.optInt("index", -1);
        int priority = qualityLevel.optInt("playlistPosition", -1);

        VideoRendition.RenditionBuilder renditionBuilder = new VideoRendition.RenditionBuilder();
        renditionBuilder.setBitrate(bitrate);
        renditionBuilder.setHeight(height);
        renditionBuilder.setWidth(width);
        renditionBuilder.setGroup(index);
        renditionBuilder.setPriority(priority);
        renditionBuilder.setLabel(label);

        return renditionBuilder.build();
    }

    public JSONObject toJson(VideoRendition videoRendition) {
        // Errors while filling are printed, and the partly filled object is still returned.
        if (videoRendition == null) { return null; }
        JSONObject json = new JSONObject();
        try
        { json.putOpt("label", videoRendition.getLabel());
            json.putOpt("bitrate", videoRendition.getBitrate());
            json.putOpt("height", videoRendition.getHeight());
            json.putOpt("width", videoRendition.getWidth());
            json.putOpt("index", videoRendition.getGroup());
            json.putOpt("playlistPosition", videoRendition.getPriority());
        } catch (JSONException e) { e.printStackTrace(); }
        return json;
    }

    public JSONArray toJsonArray(List<VideoRendition> videoRenditions) {
        if (videoRenditions == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (VideoRendition videoRendition : videoRenditions) {
            arr.put(toJson(videoRendition));
        }
        return arr;
    }
}
