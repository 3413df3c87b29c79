/*
 * Builds the cast state event from a CAST payload. Missing fields default to not available, not
 * active and an empty device name, so even {} yields an event; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import app.event.ToggleEvent;

import com.longtailvideo.jwplayer.core.events.CastEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class CastEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        CastEvent eventType = (CastEvent) type;
        switch (eventType) {
            case CAST:
                {
                    boolean available = object.optBoolean("available", false);
                    boolean active = object.optBoolean("active", false);
                    String deviceName = object.optString("deviceName", "");
                    return new ToggleEvent(getPlayer(), available, active, deviceName);
                }
            default:
                return null;
        }
    }
}
