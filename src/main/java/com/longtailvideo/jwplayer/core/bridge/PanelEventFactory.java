/*
 * Maps panel OPEN and CLOSE to two parameterless player events without reading the payload; other
 * constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.MenuEvent;

import app.event.PauseEvent;
import app.event.ResumeEvent2;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class PanelEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        MenuEvent eventType = (MenuEvent) type;
        switch (eventType) {
            case OPEN:
                return new ResumeEvent2(getPlayer());
            case CLOSE:
                return new PauseEvent(getPlayer());
            default:
                return null;
        }
    }
}
