/*
 * Turns caption events into player events. CAPTIONS_LIST parses the full track list and carries
 * the selected index, CAPTIONS_CHANGED carries only the index, and other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.jwplayer.api.TrackJson;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;

import app.event.VolumeEvent2;
import app.event.AdBreaksEvent;
import app.event.PlayerEvent;
import app.media.track.TextTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptionsEventFactory extends EventFactory {
    @Override
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        CaptionsEvent eventType = (CaptionsEvent) type;
        switch (eventType) {
            case CAPTIONS_LIST:
                {
                    // The whole payload is serialized back to text and handed to a new TrackJson,
                    // which reads the tracks from it; a new parser is made on every call.
                    List<TextTrack> captions = new TrackJson().parseTracks(object.toString());
                    // A missing index is -1 in the list event, while a change payload without one
                    // reports track 0.
                    int track = object.optInt("track", -1);
                    return new AdBreaksEvent(getPlayer(), captions, track);
                }
            case CAPTIONS_CHANGED:
                {
                    int track = object.optInt("track", 0);
                    return new VolumeEvent2(getPlayer(), track);
                }
            default:
                return null;
        }
    }
}
