/*
 * Builds the buffer progress event from a BUFFER_CHANGE payload, reading buffer percent, position
 * and duration; any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.events.BufferEvent;

import app.event.ProgressEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class BufferEventFactory extends EventFactory {
    @Override
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        BufferEvent eventType = (BufferEvent) type;
        switch (eventType) {
            case BUFFER_CHANGE:
                {
                    // Each field defaults to zero, so {} gives a 0% buffer at position 0.0 of
                    // duration 0.0 rather than an error.
                    int bufferPercent = object.optInt("bufferPercent", 0);
                    double position = object.optDouble("position", 0.0);
                    double duration = object.optDouble("duration", 0.0);
                    return new ProgressEvent(getPlayer(), bufferPercent, position, duration);
                }
            default:
                return null;
        }
    }
}
