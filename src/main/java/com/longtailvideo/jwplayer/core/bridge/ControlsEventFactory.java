package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.ControlsEventType;

import player.sdk.api.core.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import player.sdk.api.core.events.DisplayClickEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds control events; only the control bar visibility needs its key.
 */
public final class ControlsEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ControlsEventType eventType = (ControlsEventType) type;
        switch (eventType) {
            case CONTROLS:
                {
                    boolean controls = object.optBoolean("controls", false);
                    return new ControlsEvent(getPlayer(), controls);
                }
            case DISPLAY_CLICK:
                return new DisplayClickEvent(getPlayer());
            case CONTROLBAR_VISIBILITY:
                {
                    // "visible" is required, unlike "controls" which defaults to false.
                    boolean visible = object.getBoolean("visible");
                    return new ControlBarVisibilityEvent(getPlayer(), visible);
                }
            default:
                return null;
        }
    }
}
