/*
 * Builds the viewability event from a VIEWABLE payload; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import app.event.ToggleEvent2;

import app.event.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewableEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ViewableEvent eventType = (ViewableEvent) type;
        boolean defaultViewable = true;
        switch (eventType) {
            case VIEWABLE:
                {
                    // viewable is an integer flag: any value above 0 gives true, while 0, a
                    // negative value or a missing key gives false. So 1 gives true and 0 gives
                    // false.
                    boolean viewable = object.optInt("viewable", 0) <= 0 ? false : defaultViewable;
                    return new ToggleEvent2(getPlayer(), viewable);
                }
            default:
                return null;
        }
    }
}
