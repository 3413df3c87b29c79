/*
 * Converts audio track events into player events. AUDIO_TRACKS parses the track list with a shared
 * static parser and carries the selected index, AUDIO_TRACK_CHANGED carries only the new index,
 * and any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.jwplayer.api.MediaTrackParser;
import com.longtailvideo.jwplayer.core.events.AudioEvent;

import app.event.SizeEvent;
import app.event.EntriesEvent;
import app.event.PlayerEvent;
import app.media.source.SourceInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioTrackEventFactory extends EventFactory {
    private static final MediaTrackParser AUDIO_TRACK_PARSER = new MediaTrackParser();

    @Override
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        AudioEvent eventType = (AudioEvent) type;
        switch (eventType) {
            case AUDIO_TRACKS:
                {
                    // optJSONArray returns null for a missing or non-array "tracks", and that null
                    // goes to parseArray unchanged.
                    JSONArray tracksJson = object.optJSONArray("tracks");
                    List<SourceInfo> tracks = AUDIO_TRACK_PARSER.parseArray(tracksJson);
                    // A missing index is -1 in the list event, but the change event below uses 0,
                    // so a change payload without currentTrack reports index 0.
                    int currentTrack = object.optInt("currentTrack", -1);
                    return new EntriesEvent(getPlayer(), tracks, currentTrack);
                }
            case AUDIO_TRACK_CHANGED:
                {
                    int currentTrack = object.optInt("currentTrack", 0);
                    return new SizeEvent(getPlayer(), currentTrack);
                }
            default:
                return null;
        }
    }
}
