package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.PanelEventType;

import player.sdk.api.core.events.PanelCloseEvent;
import player.sdk.api.core.events.PanelOpenEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Panel events carry no payload, so the JSON is ignored.
 */
public final class PanelEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        PanelEventType eventType = (PanelEventType) type;
        switch (eventType) {
            case OPEN:
                return new PanelOpenEvent(getPlayer());
            case CLOSE:
                return new PanelCloseEvent(getPlayer());
            default:
                return null;
        }
    }
}
