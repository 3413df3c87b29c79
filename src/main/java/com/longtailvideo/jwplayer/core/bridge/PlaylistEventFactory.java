package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.parsers.PlaylistItemParser;
import com.longtailvideo.jwplayer.core.bridge.types.PlaylistEventType;

import app.event.PlayerEvent;
import player.sdk.api.core.events.PlaylistCompleteEvent;
import player.sdk.api.core.events.PlaylistEvent;
import player.sdk.api.core.events.PlaylistItemEvent;
import app.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds playlist events with the given item parser.
 */
public final class PlaylistEventFactory extends EventFactory {
    private PlaylistItemParser playlistItemParser;

    public PlaylistEventFactory(PlaylistItemParser playlistItemParser) {
        this.playlistItemParser = playlistItemParser;
    }

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        PlaylistEventType eventType = (PlaylistEventType) type;
        switch (eventType) {
            case PLAYLIST:
                {
                    // "playlist" is required and must be an array.
                    List<PlaylistItem> playlist = playlistItemParser.parseJsonArray(object.getJSONArray("playlist"));
                    return new PlaylistEvent(getPlayer(), playlist);
                }
            case PLAYLIST_ITEM:
                {
                    // Both "index" and "item" are required for an item event.
                    int index = object.getInt("index");
                    PlaylistItem item = playlistItemParser.parseJson(object.getJSONObject("item"));
                    return new PlaylistItemEvent(getPlayer(), index, item);
                }
            // Playlist completion has no payload.
            case PLAYLIST_COMPLETE:
                return new PlaylistCompleteEvent(getPlayer());
            default:
                return null;
        }
    }
}
