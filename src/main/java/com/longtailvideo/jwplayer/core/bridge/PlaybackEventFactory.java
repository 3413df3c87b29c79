/*
 * Turns playback events into player events. PLAY, PAUSE, BUFFER and IDLE each read the previous
 * state through parseOldState and differ only in the event class built. COMPLETE reads nothing,
 * FIRST_FRAME reads a load time, ERROR and WARNING read a message, and PLAYBACK_RATE_CHANGED
 * requires a rate. Other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.IndexedEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import player.api.PlayerState;
import app.event.SeekEvent;
import app.event.CompleteEvent;
import app.event.DoubleEvent;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.MuteEvent;
import app.event.TimeEvent;
import app.event.PlayerEvent;
import app.event.TextEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackEventFactory extends EventFactory {
    /**
     * Upper-cases the required "oldstate" string with Locale.US and looks up the PlayerState
     * constant of that name. A missing key throws JSONException, and an unknown name throws
     * IllegalArgumentException from valueOf.
     */
    private static PlayerState parseOldState(JSONObject object) throws JSONException {
        return PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
    }

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        PlaybackEvent eventType = (PlaybackEvent) type;
        switch (eventType) {
            case PLAY:
                {
                    PlayerState oldState = parseOldState(object);
                    return new MuteEvent(getPlayer(), oldState);
                }
            case PAUSE:
                {
                    PlayerState oldState = parseOldState(object);
                    return new StopEvent(getPlayer(), oldState);
                }
            case BUFFER:
                {
                    PlayerState oldState = parseOldState(object);
                    return new SeekEvent(getPlayer(), oldState);
                }
            case IDLE:
                {
                    PlayerState oldState = parseOldState(object);
                    return new SourceEvent2(getPlayer(), oldState);
                }
            case COMPLETE:
                return new CompleteEvent(getPlayer());
            case FIRST_FRAME:
                {
                    // Falls back to 0.0 when loadTime is missing or not numeric.
                    double loadTime = object.optDouble("loadTime", 0.0);
                    return new DoubleEvent(getPlayer(), loadTime);
                }
            case ERROR:
                {
                    String message = object.optString("message", "");
                    // A missing exception identifier and code both become -1 and a missing message
                    // becomes "", so {"message":"x"} yields ("x", -1, -1).
                    int exceptionIdentifier = object.optInt("exceptionIdentifier", -1);
                    int code = object.optInt("code", -1);
                    return new IndexedEvent(getPlayer(), message, exceptionIdentifier, code);
                }
            case WARNING:
                {
                    String message = object.optString("message", "");
                    return new TextEvent(getPlayer(), message);
                }
            case PLAYBACK_RATE_CHANGED:
                {
                    // The rate has no default: getDouble throws if "playbackRate" is missing or
                    // not numeric.
                    double playbackRate = object.getDouble("playbackRate");
                    return new TimeEvent(getPlayer(), playbackRate);
                }
            default:
                return null;
        }
    }
}
