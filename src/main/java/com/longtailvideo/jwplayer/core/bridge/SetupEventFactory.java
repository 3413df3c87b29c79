/*
 * Maps setup events. READY carries the setup time, defaulting to 0.0, and SETUP_ERROR carries a
 * message and a code; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.event.PlayerEvent;
import app.event.DurationEvent;
import app.event.TrackChangeEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetupEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        SetupEvent eventType = (SetupEvent) type;
        switch (eventType) {
            case READY:
                {
                    double setupTime = object.optDouble("setupTime", 0.0);
                    return new DurationEvent(getPlayer(), setupTime);
                }
            case SETUP_ERROR:
                {
                    String message = object.optString("message", "");
                    // A missing code becomes -1 and a missing message becomes "", so
                    // {"message":"m"} yields ("m", -1).
                    int code = object.optInt("code", -1);
                    return new TrackChangeEvent(getPlayer(), message, code);
                }
            default:
                return null;
        }
    }
}
