/*
 * Implements the parts of MediaProvider that do not depend on the player. It keeps the id,
 * resolved URL, MIME type and track manager, and turns the subclass's millisecond clocks into the
 * seconds the page polls for. Track queries get empty defaults until trackSelector is set.
 * Subclasses supply the duration and both positions in milliseconds. getPlayer() finds a player
 * only when the subclass also implements PlayerHostOwner.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.longtailvideo.jwplayer.core.ProviderBridge;
import com.longtailvideo.jwplayer.player.PlayerComponent;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.player.TrackManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider.tracking.UrlResolver;
import sdk.common.core.output.PlayerStateListener;
import sdk.playback.exo.listeners.PlayerHostOwner;

import java.util.Locale;

/**
 * What every native provider shares: its id in the web player, the bridge it reports through,
 * the source it was given, its tracks, and the answers the page polls for (position, duration,
 * tick data, quality levels and audio tracks). Subclasses supply the player-specific parts.
 */
public abstract class BaseProvider implements MediaProvider, PlayerStateListener {
    /** How often, in milliseconds, the page asks for tick data. */
    private static final int TICK_INTERVAL_MS = 100;

    protected final ProviderBridge bridge;
    protected final UrlResolver urlResolver;
    /**
     * Set through setProviderId(). It is null until then, and getResumeId() copes with that.
     */
    protected String providerId;
    /** The media URL of the current source, after resolving. */
    protected String url;
    /** The MIME type the page gave with the current source. */
    protected String mimeType;
    /** The tracks of the current item; null until a player is attached. */
    protected TrackManager trackSelector;

    protected BaseProvider(ProviderBridge bridge, UrlResolver urlResolver) {
        this.bridge = bridge;
        this.urlResolver = urlResolver;
    }

    /** Duration in ms; negative values mark live streams (see the subclass). */
    public abstract long getDuration2();

    /** Position in ms as reported to the page. */
    public abstract long getPositionMs();

    /** Position in ms of the player clock. */
    public abstract long getRawPositionMs();

    @Override
    public void setSource(String src, String type, String label, float defaultQuality,
                          boolean autoplay, float mute) {
        // Here only the type is kept, and the remaining parameters are left to overriding
        // subclasses.
        this.mimeType = type;
    }

    @Override
    public PlayerComponent getPlayer() {
        // Providers that do not implement PlayerHostOwner always get null here, as do those whose
        // host is not yet present.
        if (this instanceof PlayerHostOwner) {
            PlayerHost host = ((PlayerHostOwner) this).getPlayerHost();
            return host == null ? null : host.getMediaPlayer();
        }
        return null;
    }

    @Override
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    /** Identifies the current item of this provider, so a rebuilt player can resume it. */
    protected int getResumeId() {
        // Hashes "id|url", where a null id or url appears as the text "null". For example, id "p1"
        // and url "a.m3u8" hash the string "p1|a.m3u8". The same provider and source always give
        // the same number.
        return (String.valueOf(providerId) + '|' + url).hashCode();
    }

    @Override
    public float getCurrentPositionJS() {
        // Milliseconds become float seconds. For example, 1500 ms gives 1.5.
        return getPositionMs() / 1000f;
    }

    @Override
    public float getDurationJS() {
        // The sign is kept, so a live stream's negative duration reaches the page as a negative
        // number of seconds, e.g. -1000 ms gives -1.0.
        return getDuration2() / 1000f;
    }

    @Override
    public float getPositionJS() {
        return getRawPositionMs() / 1000f;
    }

    @Override
    public int getTickInterval() {
        return TICK_INTERVAL_MS;
    }

    /** Position, duration (s) and buffer (%) as one JSON object for the page's time updates. */
    @Override
    public String getWebTickData() {
        // The page reads this on every tick, so it is built fresh from the three getters each
        // time. The buffer value comes from getBufferPercentage().
        JSONObject tick = new JSONObject();
        try {
            tick.put("position", getCurrentPositionJS());
            tick.put("duration", getDurationJS());
            tick.put("buffer", getBufferPercentage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tick.toString();
    }

    @Override
    public String getQualityLevels() {
        // "[]" before a track manager exists, so the page always receives a JSON array.
        return trackSelector == null ? "[]" : trackSelector.getQualityLevels();
    }

    @Override
    public String getAudioTracks() {
        return trackSelector == null ? "[]" : trackSelector.getAudioTracks();
    }

    @Override
    public int getCurrentAudioTrack() {
        return trackSelector == null ? 0 : trackSelector.getCurrentAudioTrack();
    }

    /** HLS, DASH, progressive video and audio. */
    @Override
    public boolean supports(String mimetype) {
        if (mimetype == null) {
            return false;
        }
        // Lower-casing with Locale.US makes the check case-insensitive. "Application/X-MpegURL"
        // and "video/mp4" both pass, while "application/json" does not.
        String type = mimetype.toLowerCase(Locale.US);
        return type.startsWith("video/") || type.startsWith("audio/")
                || type.equals("application/x-mpegurl") || type.equals("application/vnd.apple.mpegurl")
                || type.equals("application/dash+xml") || type.equals("hls") || type.equals("dash")
                || type.equals("mp4") || type.equals("webm") || type.equals("aac") || type.equals("mp3");
    }
}
