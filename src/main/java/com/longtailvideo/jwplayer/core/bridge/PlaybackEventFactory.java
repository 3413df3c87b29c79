package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.ErrorEvent;
import com.longtailvideo.jwplayer.core.bridge.types.PlaybackEventType;

import player.api.PlayerState;
import com.longtailvideo.jwplayer.core.events.BufferEvent;
import app.event.CompleteEvent;
import player.sdk.api.core.events.FirstFrameEvent;
import player.sdk.api.core.events.IdleEvent;
import app.event.PauseEvent;
import player.sdk.api.core.events.PlayEvent;
import player.sdk.api.core.events.PlaybackRateChangedEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.events.WarningEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds playback state events; state changes need "oldstate" and the rest default when missing.
 */
public final class PlaybackEventFactory extends EventFactory {
    /**
     * Upper-cases with Locale.US before valueOf so the result does not depend on device locale; a
     * missing key throws JSONException and an unknown name throws IllegalArgumentException.
     */
    private static PlayerState parseOldState(JSONObject object) throws JSONException {
        return PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
    }

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        PlaybackEventType eventType = (PlaybackEventType) type;
        switch (eventType) {
            case PLAY:
                {
                    PlayerState oldState = parseOldState(object);
                    return new PlayEvent(getPlayer(), oldState);
                }
            case PAUSE:
                {
                    PlayerState oldState = parseOldState(object);
                    return new PauseEvent(getPlayer(), oldState);
                }
            case BUFFER:
                {
                    PlayerState oldState = parseOldState(object);
                    return new BufferEvent(getPlayer(), oldState);
                }
            case IDLE:
                {
                    PlayerState oldState = parseOldState(object);
                    return new IdleEvent(getPlayer(), oldState);
                }
            case COMPLETE:
                // Complete carries no fields.
                return new CompleteEvent(getPlayer());
            case FIRST_FRAME:
                {
                    double loadTime = object.optDouble("loadTime", 0.0);
                    return new FirstFrameEvent(getPlayer(), loadTime);
                }
            case ERROR:
                {
                    String message = object.optString("message", "");
                    // Both the exception identifier and code default to -1 when absent.
                    int exceptionIdentifier = object.optInt("exceptionIdentifier", -1);
                    int code = object.optInt("code", -1);
                    return new ErrorEvent(getPlayer(), message, exceptionIdentifier, code);
                }
            case WARNING:
                {
                    String message = object.optString("message", "");
                    return new WarningEvent(getPlayer(), message);
                }
            case PLAYBACK_RATE_CHANGED:
                {
                    // Playback rate is required, unlike the other numeric fields here.
                    double playbackRate = object.getDouble("playbackRate");
                    return new PlaybackRateChangedEvent(getPlayer(), playbackRate);
                }
            default:
                return null;
        }
    }
}
