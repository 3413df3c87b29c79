package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.OverlayEventType;

import player.sdk.api.core.events.OverlayClickEvent;
import player.sdk.api.core.events.OverlayCloseEvent;
import player.sdk.api.core.events.OverlayOpenEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class OverlayEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        OverlayEventType eventType = (OverlayEventType) type;
        switch (eventType) {
            case CLOSE:
                return new OverlayCloseEvent(getPlayer());
            case OPEN:
                return new OverlayOpenEvent(getPlayer());
            case CLICK:
                {
                    String method = object.optString("method", "");
                    return new OverlayClickEvent(getPlayer(), method);
                }
            default:
                return null;
        }
    }
}
