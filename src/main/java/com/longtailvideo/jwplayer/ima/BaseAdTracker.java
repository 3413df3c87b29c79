/*
 * Turns IMA ad moments into page events. Most tracking methods build a JSON payload with
 * buildAdPayload(), adding ad details and any extra keys. send() then emits
 * playerInstance.trigger(event, payload) through the executor. Subclasses set adTag and adClient
 * for each request and define getAdPosition(). Payloads read those fields when each event is
 * built, so later changes show up in later events only.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.ScriptExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the ads an IMA client plays to the player page: each ad moment becomes the page
 * player's ad event of the same name, which the page hands back to the native ad listeners like
 * any other ad event.
 */
public abstract class BaseAdTracker {

    /**
     * Every event goes out through this executor, and nothing waits for the script result.
     */
    private final ScriptExecutor executor;
    /** The ad tag of the current request. */
    protected String adTag;
    /** The client name the events carry, such as "IMA_DAI". */
    protected String adClient = "IMA";
    /** The content's progress when the current ad event arrived. */
    protected VideoProgressUpdate contentProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

    protected BaseAdTracker(@NonNull ScriptExecutor executor) {
        this.executor = executor;
    }

    /** The position of the pod in the content: "pre", "mid" or "post". */
    public abstract String getAdPosition(AdPodInfo adPodInfo);

    /** The event data for the ad, with the extra values given. */
    public String buildAdPayload(@Nullable Ad ad, @Nullable Map<String, String> extra) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("client", adClient);
            // A missing tag is sent as "", so the key is always present.
            payload.put("tag", adTag == null ? "" : adTag);
            payload.put("creativetype", ad == null || ad.getContentType() == null ? "" : ad.getContentType());
            if (ad != null) {
                // The same ad id is sent under both "id" and "adId".
                payload.put("id", ad.getAdId());
                payload.put("adId", ad.getAdId());
                payload.put("creativeAdId", ad.getCreativeAdId());
                payload.put("adtitle", ad.getTitle());
                payload.put("adsystem", ad.getAdSystem());
                payload.put("linear", ad.isLinear() ? "linear" : "nonlinear");
                payload.put("duration", ad.getDuration());
                AdPodInfo pod = ad.getAdPodInfo();
                if (pod != null) {
                    payload.put("adposition", getAdPosition(pod));
                    payload.put("sequence", pod.getAdPosition());
                    payload.put("podcount", pod.getTotalAds());
                }
            }
            // Extra entries are put last, so an extra key with an existing name, such as "tag",
            // replaces the value set above.
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    /** Has the page player raise the named ad event with the payload. */
    protected void send(String event, String payload) {
        // The event name is quoted and the payload is inserted raw as an object literal. For
        // example, send("adClick", "{\"client\":\"IMA\"}") runs `playerInstance.trigger("adClick",
        // {"client":"IMA"});`.
        executor.executeScript("playerInstance.trigger(" + JSONObject.quote(event) + ", " + payload + ");");
    }

    private String withStates(Ad ad, String newState, String oldState) {
        java.util.HashMap<String, String> states = new java.util.HashMap<>();
        states.put("newstate", newState);
        states.put("oldstate", oldState);
        return buildAdPayload(ad, states);
    }

    public void trackAdClick(Ad ad) {
        send("adClick", buildAdPayload(ad, null));
    }

    public void trackAdComplete(Ad ad) {
        send("adComplete", buildAdPayload(ad, null));
    }

    public void trackAdSkipped(Ad ad) {
        send("adSkipped", buildAdPayload(ad, null));
    }

    public void trackAdStart(Ad ad) {
        // Two events with the same payload, always adStarted first and then adImpression.
        send("adStarted", buildAdPayload(ad, null));
        send("adImpression", buildAdPayload(ad, null));
    }

    public void trackAdPlay(Ad ad) {
        // The states are fixed rather than read from the player: play always claims paused to
        // playing, and trackAdPause() the reverse.
        send("adPlay", withStates(ad, "playing", "paused"));
    }

    public void trackAdPause(Ad ad) {
        send("adPause", withStates(ad, "paused", "playing"));
    }

    /** The ad's position and duration, in seconds. */
    public void trackAdTime(double position, double duration) {
        // The time payload has only client, tag, position and duration, with no ad fields.
        JSONObject payload = new JSONObject();
        try {
            payload.put("client", adClient);
            payload.put("tag", adTag == null ? "" : adTag);
            payload.put("position", position);
            payload.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("adTime", payload.toString());
    }

    public void trackAdBreakStart(Ad ad) {
        send("adBreakStart", buildAdPayload(ad, null));
    }

    public void trackAdBreakEnd(Ad ad) {
        send("adBreakEnd", buildAdPayload(ad, null));
    }

    public void trackAdError(AdErrorEvent event) {
        AdError error = event.getError();
        java.util.HashMap<String, String> extra = new java.util.HashMap<>();
        extra.put("message", error.getMessage());
        // The numeric error code is sent as a string under both "code" and "adErrorCode". Since no
        // ad is passed, creativetype is "".
        extra.put("code", String.valueOf(error.getErrorCodeNumber()));
        extra.put("adErrorCode", String.valueOf(error.getErrorCodeNumber()));
        send("adError", buildAdPayload(null, extra));
    }
}
