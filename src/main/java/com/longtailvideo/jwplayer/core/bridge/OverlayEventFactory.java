/*
 * Maps overlay events. CLOSE and OPEN read no payload data and build two different parameterless
 * events, and CLICK carries a "method" string; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.ClickableEvent;

import app.event.AdClickEvent;
import app.event.ResumeEvent;
import app.event.BasicEvent;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class OverlayEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ClickableEvent eventType = (ClickableEvent) type;
        switch (eventType) {
            case CLOSE:
                return new ResumeEvent(getPlayer());
            case OPEN:
                return new BasicEvent(getPlayer());
            case CLICK:
                {
                    // A missing method gives "" rather than null, so the click event always gets a
                    // string.
                    String method = object.optString("method", "");
                    return new AdClickEvent(getPlayer(), method);
                }
            default:
                return null;
        }
    }
}
