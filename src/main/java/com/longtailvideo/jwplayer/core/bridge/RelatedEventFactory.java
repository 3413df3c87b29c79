/*
 * Builds related-content events with the playlist item parser given at construction. OPEN parses
 * an optional item list with a method and a related file, CLOSE carries the method, and PLAY
 * parses one required item with an auto flag and a position. Other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.PlaylistItemJson;
import com.longtailvideo.jwplayer.core.events.ViewEvent;

import app.event.PlayerEvent;
import app.event.TitleEvent;
import app.event.LevelsEvent;
import app.event.SourceEvent;
import app.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RelatedEventFactory extends EventFactory {
    private PlaylistItemJson playlistItemParser;

    public RelatedEventFactory(PlaylistItemJson playlistItemParser) {
        this.playlistItemParser = playlistItemParser;
    }

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        ViewEvent eventType = (ViewEvent) type;
        switch (eventType) {
            case OPEN:
                {
                    JSONArray emptyItems = new JSONArray();
                    // A missing "items" key is replaced by an empty array, so the parser always
                    // receives an array; a value that is present but not an array still throws.
                    JSONArray itemsJson = object.has("items") ? object.getJSONArray("items") : emptyItems;
                    List<PlaylistItem> items = playlistItemParser.parseArray(itemsJson);
                    String method = object.optString("method", "");
                    String relatedFile = object.optString("relatedFile", "");
                    return new LevelsEvent(getPlayer(), method, relatedFile, items);
                }
            case CLOSE:
                {
                    String method = object.optString("method", "");
                    return new TitleEvent(getPlayer(), method);
                }
            case PLAY:
                {
                    // The item is required, so a missing or non-object "item" throws
                    // JSONException.
                    JSONObject itemJson = object.getJSONObject("item");
                    PlaylistItem item = playlistItemParser.parseObject(itemJson);
                    // auto defaults to true and position to 0, so a payload holding only "item" is
                    // read as automatic play at position 0.
                    boolean auto = object.optBoolean("auto", true);
                    int position = object.optInt("position", 0);
                    return new SourceEvent(getPlayer(), item, auto, position);
                }
            default:
                return null;
        }
    }
}
