/*
 * Builds playlist events with the item parser given at construction. PLAYLIST parses the required
 * "playlist" array, PLAYLIST_ITEM parses one required item with its required index, and
 * PLAYLIST_COMPLETE reads nothing. Other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.PlaylistItemJson;

import app.event.PlayerEvent;
import app.event.ReadyEvent;
import app.event.PlaylistEvent;
import app.event.IndexedItemEvent;
import app.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistEventFactory extends EventFactory {
    /**
     * Supplied by the caller rather than created here; RelatedEventFactory takes the same parser
     * type, so one instance can serve both.
     */
    private PlaylistItemJson playlistItemParser;

    public PlaylistEventFactory(PlaylistItemJson playlistItemParser) {
        this.playlistItemParser = playlistItemParser;
    }

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        com.longtailvideo.jwplayer.core.events.PlaylistEvent eventType = (com.longtailvideo.jwplayer.core.events.PlaylistEvent) type;
        switch (eventType) {
            case PLAYLIST:
                {
                    List<PlaylistItem> playlist = playlistItemParser.parseArray(object.getJSONArray("playlist"));
                    return new PlaylistEvent(getPlayer(), playlist);
                }
            case PLAYLIST_ITEM:
                {
                    // index and item are both required; if either is missing, the method throws
                    // before the event is built.
                    int index = object.getInt("index");
                    PlaylistItem item = playlistItemParser.parseObject(object.getJSONObject("item"));
                    return new IndexedItemEvent(getPlayer(), index, item);
                }
            case PLAYLIST_COMPLETE:
                return new ReadyEvent(getPlayer());
            default:
                return null;
        }
    }
}
