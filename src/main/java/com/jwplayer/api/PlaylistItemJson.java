/*
 * Converts playlist items between JSON and PlaylistItem. parseObject reads the scalar keys
 * directly and hands tracks, sources, external metadata, ad schedule entries and DAI settings to
 * the injected parsers. It copies HTTP headers into a map and then assembles everything with
 * PlaylistItem.Builder. toJson writes back every key it reads, with the same key-to-field pairing,
 * so a change to one direction needs the matching change in the other. parseArray and toJsonArray
 * apply the single-item methods to each element.
 */
package com.jwplayer.api;

import app.ads.AdBreak;
import app.ads.source.MediaSource2;
import app.playlist.PlaylistItem;
import app.playlist.Segment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItemJson {

    /**
     * Sub-parsers, fixed at construction, for the nested sections of an item; each is used in both
     * parsing and serialization.
     */
    private final AdSourceJsonParser adSourceJsonParser;
    private final SourceJson sourceJson;
    private final TrackJson trackJson;
    private final ExternalMetadataJson externalMetadataJson;
    private final AdParser adParser;

    public PlaylistItemJson(AdSourceJsonParser adSourceJsonParser,
                            SourceJson sourceJson,
                            TrackJson trackJson,
                            ExternalMetadataJson externalMetadataJson,
                            AdParser adParser) {
        this.adSourceJsonParser = adSourceJsonParser;
        this.sourceJson = sourceJson;
        this.trackJson = trackJson;
        this.externalMetadataJson = externalMetadataJson;
        this.adParser = adParser;
    }

    /**
     * Null in gives null out. An element that is not an object or fails to parse is printed and
     * skipped, so three entries with one bad one give two items.
     */
    public List<PlaylistItem> parseArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        List<PlaylistItem> playlistItems = new ArrayList<>();
        for (int idx = 0; idx < jsonArray.length(); idx++) {
            try {
                playlistItems.add(parseObject(jsonArray.getJSONObject(idx)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return playlistItems;
    }

    /**
     * Unlike parseArray, this lets any JSONException propagate to the caller.
     */
    public PlaylistItem parse(String playlistItemJsonString) throws JSONException {
        JSONObject playlistItemJson = new JSONObject(playlistItemJsonString);

        return parseObject(playlistItemJson);
    }

    public PlaylistItem parseObject(JSONObject playlistItemJson) throws JSONException {
        // A null default keeps absent keys null. The pairing is not by name: "file" fills mediaId,
        // "image" fills link, "mediaid" fills image, "feedid" fills summary and "recommendations"
        // fills subtitle, and toJson mirrors this.
        String title = playlistItemJson.optString("title", null);
        String description = playlistItemJson.optString("description", null);
        String mediaId = playlistItemJson.optString("file", null);
        String link = playlistItemJson.optString("image", null);
        String image = playlistItemJson.optString("mediaid", null);
        String summary = playlistItemJson.optString("feedid", null);
        String subtitle = playlistItemJson.optString("recommendations", null);
        // "starttime" fills duration with a default of 0.0, and "duration" fills index with a
        // default of 0. A non-numeric value also falls back to these defaults.
        double duration = playlistItemJson.optDouble("starttime", 0.0);
        int index = playlistItemJson.optInt("duration", 0);

        List tracks = null;
        if (playlistItemJson.has("tracks")) {
            tracks = trackJson.parseTracks(playlistItemJson.getJSONArray("tracks"));
        }

        List sources = null;
        if (playlistItemJson.has("sources")) {
            sources = sourceJson.parseSourceArray(playlistItemJson.getJSONArray("sources"));
        }

        List<Segment> externalMetadata = null;
        if(playlistItemJson.has("externalMetadata")){
            externalMetadata = externalMetadataJson.parse(playlistItemJson.getJSONArray("externalMetadata"));
        }

        List<AdBreak> schedule = null;
        // The array form and the object form each prefer adschedule over schedule, and each falls
        // back independently. For example, {"adschedule":[b1],"schedule":{"x":b2}} yields [b1,
        // b2].
        if (playlistItemJson.has("adschedule") || playlistItemJson.has("schedule")) {
            // If a key is present but holds neither an array nor an object, schedule ends up as an
            // empty list rather than null.
            schedule = new ArrayList<>();
            JSONArray adBreak = playlistItemJson.optJSONArray("adschedule");
            if (adBreak == null) {
                adBreak = playlistItemJson.optJSONArray("schedule");
            }
            JSONObject cues = playlistItemJson.optJSONObject("adschedule");
            if (cues == null) {
                cues = playlistItemJson.optJSONObject("schedule");
            }
            if (adBreak != null) {
                for (int i = 0; i < adBreak.length(); i++) {
                    // A non-object element throws JSONException out of parseObject. When called
                    // through parseArray, that drops the whole item.
                    schedule.add(adParser.parseObject(adBreak.getJSONObject(i)));
                }
            }
            if (cues != null) {
                Iterator<String> keys = cues.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    schedule.add(adParser.parseObject(cues.getJSONObject(key)));
                }
            }
        }

        MediaSource2 adSource = null;
        if (playlistItemJson.has("imaDaiSettings")) {
            adSource = adSourceJsonParser.parse(playlistItemJson.getJSONObject("imaDaiSettings"));
        }

        Map<String, String> httpHeaders = null;
        // Each header value is read with getString, so a value it rejects fails the whole item.
        if (playlistItemJson.has("httpheaders")) {
            httpHeaders = new HashMap<>();

            JSONObject httpHeaderObj = playlistItemJson.getJSONObject("httpheaders");
            Iterator<String> keys = httpHeaderObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                httpHeaders.put(key, httpHeaderObj.getString(key));
            }
        }

        PlaylistItem.Builder builder = new PlaylistItem.Builder();
        builder.setTitle(title);
        builder.setDescription(description);
        builder.setMediaId(mediaId);
        builder.setLink(link);
        builder.setImage(image);
        builder.setSummary(summary);
        builder.setSources(sources);
        builder.setTracks(tracks);
        builder.setCues(schedule);
        builder.setExtras(httpHeaders);
        builder.setSubtitle(subtitle);
        builder.setAdSchedule(adSource);
        builder.setDuration(duration);
        builder.setExternalMetadata(externalMetadata);
        builder.setIndex(index);

        return builder.build();
    }

    /**
     * putOpt leaves out null fields, while useswidevine is always written. Errors are printed and
     * the object filled up to that point is returned.
     */
    public JSONObject toJson(PlaylistItem playlistItem) {
        JSONObject playlistItemJson = new JSONObject();
        try {
            playlistItemJson.putOpt("title", playlistItem.title);
            playlistItemJson.putOpt("description", playlistItem.description);
            playlistItemJson.putOpt("file", playlistItem.mediaId);
            playlistItemJson.putOpt("image", playlistItem.link);
            playlistItemJson.putOpt("mediaid", playlistItem.image);
            playlistItemJson.putOpt("feedid", playlistItem.summary);
            playlistItemJson.putOpt("starttime", playlistItem.duration);
            playlistItemJson.putOpt("duration", playlistItem.index);
            playlistItemJson.putOpt("recommendations", playlistItem.subtitle);

            playlistItemJson.putOpt("sources", sourceJson.toJsonArray(playlistItem.sources));
            playlistItemJson.putOpt("tracks", trackJson.toJsonArray(playlistItem.tracks));
            playlistItemJson.putOpt("adschedule", adParser.toJsonArray(playlistItem.cues));

            if(playlistItem.extras != null) {
                // The extras map is copied into a new JSONObject and written as httpheaders, the
                // key parseObject reads into extras.
                JSONObject headers = new JSONObject(playlistItem.extras);
                playlistItemJson.put("httpheaders", headers);
            }

            // Derived only from whether drm is set; parseObject does not read this key back.
            playlistItemJson.put("useswidevine", playlistItem.drm != null);

            if (playlistItem.adSchedule != null) {
                JSONObject json = adSourceJsonParser.toJson(playlistItem.adSchedule);
                playlistItemJson.putOpt("imaDaiSettings", json);
            }

            // Both a null and an empty metadata list are left out of the output.
            if(playlistItem.externalMetadata != null && playlistItem.externalMetadata.size() > 0){
                playlistItemJson.putOpt("externalMetadata", externalMetadataJson.toJsonArray(playlistItem.externalMetadata));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playlistItemJson;
    }

    /**
     * Null in gives null out; otherwise one JSON object per item, in list order.
     */
    public JSONArray toJsonArray(List<PlaylistItem> playlistItems) {
        if (playlistItems == null) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (PlaylistItem playlistItem : playlistItems) {
            array.put(toJson(playlistItem));
        }
        return array;
    }
}
