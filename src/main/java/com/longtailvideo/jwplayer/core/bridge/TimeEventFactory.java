/*
 * Turns seek and time events into player events. Every number read here is optional and falls back
 * to 0.0, so an empty payload still yields an event. SEEK carries position and offset, SEEKED only
 * position, and TIME position and duration; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.SeekEvent;

import app.event.PlayerEvent;
import app.event.RangeEvent;
import app.event.VolumeEvent;
import app.event.RangeEvent2;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimeEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        SeekEvent eventType = (SeekEvent) type;
        switch (eventType) {
            case SEEK:
                {
                    // For example {"position":10,"offset":30} gives position 10.0 and offset 30.0;
                    // optDouble also accepts numeric strings.
                    double position = object.optDouble("position", 0.0);
                    double offset = object.optDouble("offset", 0.0);
                    return new RangeEvent(getPlayer(), position, offset);
                }
            case SEEKED:
                {
                    double position = object.optDouble("position", 0.0);
                    return new VolumeEvent(getPlayer(), position);
                }
            case TIME:
                {
                    double position = object.optDouble("position", 0.0);
                    double duration = object.optDouble("duration", 0.0);
                    return new RangeEvent2(getPlayer(), position, duration);
                }
            default:
                return null;
        }
    }
}
