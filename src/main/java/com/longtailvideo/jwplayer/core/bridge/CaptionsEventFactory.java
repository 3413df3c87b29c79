package com.longtailvideo.jwplayer.core.bridge;

import com.jwplayer.api.parsers.CaptionParser;
import com.longtailvideo.jwplayer.core.bridge.types.CaptionsEventType;

import player.sdk.api.core.events.CaptionsChangedEvent;
import player.sdk.api.core.events.CaptionsListEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.models.captions.Caption;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds caption events; the list event parses the whole payload, not a sub-key.
 */
public final class CaptionsEventFactory extends EventFactory {
    @Override
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        CaptionsEventType eventType = (CaptionsEventType) type;
        switch (eventType) {
            case CAPTIONS_LIST:
                {
                    List<Caption> captions = new CaptionParser().parseJson(object.toString());
                    // Track is -1 when absent for the list but 0 for a change.
                    int track = object.optInt("track", -1);
                    return new CaptionsListEvent(getPlayer(), captions, track);
                }
            case CAPTIONS_CHANGED:
                {
                    int track = object.optInt("track", 0);
                    return new CaptionsChangedEvent(getPlayer(), track);
                }
            default:
                return null;
        }
    }
}
