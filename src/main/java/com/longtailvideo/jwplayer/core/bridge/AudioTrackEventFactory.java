package com.longtailvideo.jwplayer.core.bridge;

import com.jwplayer.api.parsers.AudioTrackParser;
import com.longtailvideo.jwplayer.core.bridge.types.AudioTrackEventType;

import player.sdk.api.core.events.AudioTrackChangedEvent;
import player.sdk.api.core.events.AudioTracksEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.models.audio.AudioTrack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds audio track events; the track parser is shared across calls.
 */
public final class AudioTrackEventFactory extends EventFactory {
    private static final AudioTrackParser AUDIO_TRACK_PARSER = new AudioTrackParser();

    @Override
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        AudioTrackEventType eventType = (AudioTrackEventType) type;
        switch (eventType) {
            case AUDIO_TRACKS:
                {
                    // A missing "tracks" key passes null to the parser.
                    JSONArray tracksJson = object.optJSONArray("tracks");
                    List<AudioTrack> tracks = AUDIO_TRACK_PARSER.parseJsonArray(tracksJson);
                    // Current track is -1 when absent in the list event but 0 in the changed
                    // event.
                    int currentTrack = object.optInt("currentTrack", -1);
                    return new AudioTracksEvent(getPlayer(), tracks, currentTrack);
                }
            case AUDIO_TRACK_CHANGED:
                {
                    int currentTrack = object.optInt("currentTrack", 0);
                    return new AudioTrackChangedEvent(getPlayer(), currentTrack);
                }
            default:
                return null;
        }
    }
}
