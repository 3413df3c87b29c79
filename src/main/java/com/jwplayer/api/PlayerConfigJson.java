/*
 * Converts between a player configuration JSON object and a PlayerConfig, in both directions.
 * parseObject copies top-level keys into a PlayerConfig.PlayerConfigBuilder and hands each nested
 * section (playlist items, related, sharing, uiConfig, advertising) to one of the injected
 * parsers. toJson writes the same key-to-field pairs back through each parser's toJson, plus fixed
 * values, but never writes file or image. Parse failures are printed and turned into a null result
 * instead of propagating. The playlist must be parsed before related, because the last playlist
 * item's image feeds the related parser.
 */
package com.jwplayer.api;

import app.ui.config.PlayerConfig;
import app.playlist.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigJson {

    /**
     * Collaborators set once by the constructor; each nested JSON section is delegated to one of
     * them, both when parsing and when serializing.
     */
    private PlaylistItemJson playlistItemJson;
    private RelatedJson relatedJson;
    private SharingJson sharingJson;
    private AdConfigParser adConfigParser;
    private UiConfigJson uiConfigJson;

    public PlayerConfigJson(PlaylistItemJson playlistItemJson,
                            RelatedJson relatedJson,
                            SharingJson sharingJson,
                            AdConfigParser adConfigParser,
                            UiConfigJson uiConfigJson) {
        this.playlistItemJson = playlistItemJson;
        this.relatedJson = relatedJson;
        this.sharingJson = sharingJson;
        this.adConfigParser = adConfigParser;
        this.uiConfigJson = uiConfigJson;
    }

    /**
     * Filters a JSON array of rates by type and range. For example, [0.5, "1", 8, 2] yields [0.5,
     * 2.0]: the string is skipped by the type check and 8 is above 4.
     */
    private static List<Float> parsePlaybackRates(JSONArray playbackRatesArray) throws JSONException {
        List<Float> playbackRates = new ArrayList<>();
        for (int idx = 0; idx < playbackRatesArray.length(); idx++) {
            Object rateObj = playbackRatesArray.get(idx);

            // only numeric rates between 0.25 and 4 are kept
            if (!(rateObj instanceof Double || rateObj instanceof Integer)) continue;
            // Both bounds are inclusive and are checked on the value narrowed to float, so exactly
            // 4 or 0.25 is kept.
            if ((float) playbackRatesArray.getDouble(idx) > 4.0F) continue;
            if ((float) playbackRatesArray.getDouble(idx) < 0.25) continue;
            playbackRates.add((float) playbackRatesArray.getDouble(idx));

        }

        return playbackRates;
    }

    /**
     * Malformed JSON is printed and gives null. Failures inside parseObject also come back as
     * null, because parseObject catches its own errors.
     */
    public PlayerConfig parse(String playerConfigJsonString) {
        try {
            JSONObject playerConfigJson = new JSONObject(playerConfigJsonString);
            return parseObject(playerConfigJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Declares JSONException but catches it along with NumberFormatException, so a failed getter
     * ends in a null result rather than an exception. Keys that are absent leave the builder's
     * defaults, because every setter runs only under has().
     */
    public PlayerConfig parseObject(JSONObject playerConfigJson) throws JSONException {
        try {
            PlayerConfig.PlayerConfigBuilder playerConfigBuilder = new PlayerConfig.PlayerConfigBuilder();

            // For example, {"file":"a.mp4","title":"A"} becomes a one-entry list holding the whole
            // object parsed as a PlaylistItem, while {"file":"a.mp4"} alone takes the else branch.
            // A later non-string playlist key calls setControlComponents again and replaces this
            // list.
            if (playerConfigJson.has("file")
                    && (playerConfigJson.has("title") || playerConfigJson.has("description"))) {
                // the config itself describes a single playlist item
                List<PlaylistItem> controlComponents = new ArrayList<>();
                controlComponents.add(playlistItemJson.parseObject(playerConfigJson));
                playerConfigBuilder.setControlComponents(controlComponents);
            } else {
                // file and image go to source and subtitle here; toJson does not write these two
                // fields back.
                playerConfigBuilder.setSource(playerConfigJson.optString("file", null));
                playerConfigBuilder.setSubtitle(playerConfigJson.optString("image", null));
            }
            String txt = null;

            // Key "mute" feeds setAutoStart and key "autostart" below feeds setMute. toJson writes
            // them back with the same pairing, so a round trip keeps each value on its field.
            if (playerConfigJson.has("mute")) {
                playerConfigBuilder.setAutoStart(playerConfigJson.getBoolean("mute"));
            }
            if (playerConfigJson.has("useTextureView")) {

                // This key uses optBoolean, so a non-boolean value gives false instead of the
                // JSONException that the getBoolean keys throw.
                playerConfigBuilder.setSkipAds(playerConfigJson.optBoolean("useTextureView",false));
            }
            if (playerConfigJson.has("autostart")) {
                playerConfigBuilder.setMute(playerConfigJson.getBoolean("autostart"));
            }
            // A value such as "20%" becomes fade duration 20; any other value must read as an int
            // and becomes the index. "20.5%" or "%" throws NumberFormatException, which ends the
            // parse with null like a JSONException.
            if (playerConfigJson.has("nextupoffset")) {
                txt = playerConfigJson.getString("nextupoffset");
                if (txt.contains("%")){
                    int index = txt.indexOf("%");
                    playerConfigBuilder.setFadeDuration(Integer.parseInt(txt.substring(0, index)));
                }else {
                    playerConfigBuilder.setIndex(playerConfigJson.getInt("nextupoffset"));
                }

            }
            if (playerConfigJson.has("repeat")) {
                playerConfigBuilder.setLoop(playerConfigJson.getBoolean("repeat"));
            }
            if (playerConfigJson.has("allowCrossProtocolRedirectsSupport")) {
                playerConfigBuilder.setPreload(playerConfigJson.getBoolean("allowCrossProtocolRedirectsSupport"));
            }
            if (playerConfigJson.has("displaytitle")) {
                playerConfigBuilder.setShowControls(playerConfigJson.getBoolean("displaytitle"));
            }
            if (playerConfigJson.has("displaydescription")) {
                playerConfigBuilder.setShowTitle(playerConfigJson.getBoolean("displaydescription"));
            }
            if (playerConfigJson.has("stretching")) {
                playerConfigBuilder.setStretching(playerConfigJson.optString("stretching", null));
            }
            if (playerConfigJson.has("thumbnailPreview")) {
                // The default 103 applies only when thumbnailPreview is present but not numeric,
                // since has() has already confirmed the key exists.
                playerConfigBuilder.setZIndex(playerConfigJson.optInt("thumbnailPreview", 103));
            }
            if (playerConfigJson.has("preload")) {
                // The comparison is exact and case-sensitive: "auto", "metadata" or "NONE" all
                // give true, and only "none" gives false.
                playerConfigBuilder.setCaptionsEnabled(
                        !playerConfigJson.optString("preload", "auto").equals(
                                "none"
                        )
                );
            }

            // Stays null when playlist is absent, is a string, or parses to an empty list.
            // Otherwise it becomes the image of the last item and is later substituted into the
            // related file's mediaid placeholder.
            String defaultThumbnailUrl = null;
            if (playerConfigJson.has("playlist")) {
                // A string playlist is stored with setTitle. Any other value must be a JSON array,
                // or getJSONArray throws and the whole parse returns null.
                if (!(playerConfigJson.get("playlist") instanceof String)) {
                    List<PlaylistItem> controlComponents = playlistItemJson.parseArray(playerConfigJson.getJSONArray("playlist"));

                    int playlistSize = controlComponents.size();
                    if (playlistSize > 0) {
                        // parseArray drops items that fail to parse, so this is the image of the
                        // last item that parsed successfully.
                        defaultThumbnailUrl = controlComponents.get(playlistSize - 1).getImage();
                    }

                    playerConfigBuilder.setControlComponents(controlComponents);
                } else {
                    playerConfigBuilder.setTitle(playerConfigJson.getString("playlist"));
                }
            }
            if (playerConfigJson.has("playlistIndex")) {
                // playlistIndex fills seekOffset, and toJson writes seekOffset back under the same
                // key.
                playerConfigBuilder.setSeekOffset(playerConfigJson.getInt("playlistIndex"));
            }

            if (playerConfigJson.has("related")) {
                playerConfigBuilder.setNextUp(relatedJson.parse(playerConfigJson.getJSONObject("related"), defaultThumbnailUrl));
            }

            if (playerConfigJson.has("sharing")) {
                playerConfigBuilder.setShare(sharingJson.parse(playerConfigJson.getJSONObject("sharing")));
            }

            if (playerConfigJson.has("uiConfig")) {
                playerConfigBuilder.setState(uiConfigJson.parse(playerConfigJson.getJSONObject("uiConfig")));
            }
            // optJSONObject gives null both for a missing advertising key and for a value that is
            // not an object, so either case is skipped without failing.
            JSONObject advertisingJson = playerConfigJson.optJSONObject("advertising");
            if (advertisingJson != null) {
                playerConfigBuilder.setCaptions(adConfigParser.parseObject(advertisingJson));
            }

            List<Float> playbackRates = null;
            if (playerConfigJson.has("playbackRates")) {
                playbackRates = parsePlaybackRates(playerConfigJson.getJSONArray("playbackRates"));
            }
            // An array whose rates all fall out of range still sets an empty double array. A
            // missing playbackRates key leaves rates unset.
            if (playbackRates != null) {
                double[] rates = new double[playbackRates.size()];
                for (int idx = 0; idx < playbackRates.size(); idx++) {
                    rates[idx] = playbackRates.get(idx);
                }
                playerConfigBuilder.setPlaybackRates(rates);
            }

            return playerConfigBuilder.build();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * putOpt skips null fields, so only the fixed keys, preload and useTextureView are written
     * unconditionally. A JSONException is printed, and the object filled up to that point is still
     * returned.
     */
    public JSONObject toJson(PlayerConfig config) {
        JSONObject output = new JSONObject();
        try {
            // Fixed values sent with every config
            output.put("mobileSdk", true);
            output.put("backgroundLoading", true);
            output.put("base", ".");
            output.put("sdkplatform", "1");

            output.put("height", "100%");
            output.put("width", "100%");

            // Disable cookies
            output.put("cookies", false);
            output.putOpt("mute", config.autoStart);
            output.putOpt("autostart", config.mute);
            // fadeDuration wins over index: a fadeDuration of 20 writes "20%", which parseObject
            // reads back as fadeDuration 20. Otherwise index is written as a number, or left out
            // when null.
            if (config.fadeDuration == null) {
                output.putOpt("nextupoffset", config.index);
            } else {
                output.putOpt("nextupoffset", String.valueOf(config.fadeDuration).concat("%"));
            }
            output.putOpt("repeat", config.loop);
            output.putOpt("displaytitle", config.showControls);
            output.putOpt("displaydescription", config.showTitle);
            output.putOpt("stretching", config.stretching);
            output.putOpt("thumbnailPreview", config.zIndex);

            // A null captionsEnabled counts as enabled, so preload is always written, and it is
            // "none" only for an explicit false.
            String preload = config.captionsEnabled == null || config.captionsEnabled ?
                    "auto" : "none";
            output.put("preload", preload);

            // The control components are written as an array first. A non-null title then
            // overwrites the playlist key with a string, matching the string branch in
            // parseObject.
            output.putOpt("playlist", playlistItemJson.toJsonArray(config.controlComponents));
            if (config.title != null) {
                output.putOpt("playlist", config.title);
            }
            output.putOpt("playlistIndex", config.seekOffset);
            output.put("useTextureView", config.isSkipAds());
            if (config.playbackRates != null) {
                JSONArray rates = new JSONArray();
                for (double rate : config.playbackRates) {
                    rates.put(rate);
                }
                output.putOpt("playbackRates", rates);
            }

            if (config.nextUp != null) {
                JSONObject related = relatedJson.toJson(config.nextUp);
                // Empty nested objects are dropped, so the output carries no empty related,
                // sharing or uiConfig section.
                if (related.length() > 0) {
                    output.putOpt("related", related);
                }
            }

            if (config.share != null) {
                JSONObject sharing = sharingJson.toJson(config.share);
                if (sharing.length() > 0) {
                    output.putOpt("sharing", sharing);
                }
            }

            if (config.state != null) {
                JSONObject uiConfig = uiConfigJson.toJson(config.state);
                if (uiConfig.length() > 0) {
                    output.putOpt("uiConfig", uiConfig);
                }
            }

            // With no captions, json is null and putOpt leaves advertising out.
            JSONObject json = config.captions != null ? adConfigParser.toJson(config.captions) : null;
            output.putOpt("advertising", json);
            output.putOpt("allowCrossProtocolRedirectsSupport", config.preload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }
}
