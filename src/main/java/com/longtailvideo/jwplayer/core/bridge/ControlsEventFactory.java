/*
 * Maps control events to player events. CONTROLS carries a controls flag defaulting to false,
 * DISPLAY_CLICK reads nothing from the payload, and CONTROLBAR_VISIBILITY needs a "visible"
 * boolean; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import app.event.VisibilityEvent;

import app.event.ActiveStateEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import app.event.SetupEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlsEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ControlsEvent eventType = (ControlsEvent) type;
        switch (eventType) {
            case CONTROLS:
                {
                    boolean controls = object.optBoolean("controls", false);
                    return new VisibilityEvent(getPlayer(), controls);
                }
            case DISPLAY_CLICK:
                return new SetupEvent(getPlayer());
            case CONTROLBAR_VISIBILITY:
                {
                    // Unlike the controls flag, visibility has no default, so a missing or
                    // non-boolean value throws JSONException.
                    boolean visible = object.getBoolean("visible");
                    return new ActiveStateEvent(getPlayer(), visible);
                }
            default:
                return null;
        }
    }
}
