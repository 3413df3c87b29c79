package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.ViewableEventType;

import app.event.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds viewable events from an integer flag.
 */
public final class ViewableEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ViewableEventType eventType = (ViewableEventType) type;
        boolean defaultViewable = true;
        switch (eventType) {
            case VIEWABLE:
                {
                    // Any value above 0 means viewable; 0, negative or missing means not, e.g. 2
                    // gives true.
                    boolean viewable = object.optInt("viewable", 0) <= 0 ? false : defaultViewable;
                    return new ViewableEvent(getPlayer(), viewable);
                }
            default:
                return null;
        }
    }
}
