package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.TimeEventType;

import app.event.PlayerEvent;
import player.sdk.api.core.events.SeekEvent;
import player.sdk.api.core.events.SeekedEvent;
import app.event.TimeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds seek and time events; every number defaults to 0.0 when absent, so none of these cases
 * throw on missing keys.
 */
public final class TimeEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        TimeEventType eventType = (TimeEventType) type;
        switch (eventType) {
            case SEEK:
                {
                    double position = object.optDouble("position", 0.0);
                    double offset = object.optDouble("offset", 0.0);
                    return new SeekEvent(getPlayer(), position, offset);
                }
            case SEEKED:
                {
                    double position = object.optDouble("position", 0.0);
                    return new SeekedEvent(getPlayer(), position);
                }
            case TIME:
                {
                    double position = object.optDouble("position", 0.0);
                    double duration = object.optDouble("duration", 0.0);
                    return new TimeEvent(getPlayer(), position, duration);
                }
            default:
                return null;
        }
    }
}
