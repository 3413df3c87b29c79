/*
 * Builds the fullscreen state event from a FULLSCREEN payload, reading a "fullscreen" flag that
 * defaults to false when it is missing or not a boolean; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import app.event.FlagEvent;

import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class FullscreenEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        FullscreenEvent eventType = (FullscreenEvent) type;
        switch (eventType) {
            case FULLSCREEN:
                {
                    boolean fullscreen = object.optBoolean("fullscreen", false);
                    return new FlagEvent(getPlayer(), fullscreen);
                }
            default:
                return null;
        }
    }
}
