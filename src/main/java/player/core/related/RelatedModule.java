/*
 * Fans the related playlist and the picked next item out to registered listeners, and, as a
 * RelatedFeed listener, turns each loaded feed's items into a related-playlist notification. In
 * the other direction, sendEvent builds the shown-overlay data and triggers "nextShown" on the
 * page's related plugin through the script executor.
 */
package player.core.related;

import androidx.annotation.NonNull;

import com.jwplayer.api.PlaylistItemJson;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.longtailvideo.jwplayer.core.ScriptExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.playlist.PlaylistItem;
import player.addons.core.related.RelatedFeed;
import player.addons.core.related.events.RelatedFeedError;
import player.addons.core.related.events.RelatedFeedEvent;
import player.core.related.events.RelatedItemEvent;
import player.core.related.events.RelatedPlaylistEvent;

/**
 * The native side of the related (next up) plugin: passes the related playlist and the next item
 * the web player picks on to the next-up overlay, and reports what the overlay shows back to the
 * plugin in the player page. The related feed's items are its related playlist.
 */
public final class RelatedModule implements RelatedFeed.Listener {

    /** Receives the related playlist and the next related item. */
    public interface Listener {
        void onRelatedPlaylist(RelatedPlaylistEvent event);

        void onRelatedItem(RelatedItemEvent event);
    }

    private final ScriptExecutor executor;
    /**
     * Copy-on-write, so a listener may remove itself during a notification; addListener keeps each
     * listener only once.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public RelatedModule(@NonNull ScriptExecutor executor) {
        this.executor = executor;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The related playlist arrived. */
    public void setRelatedPlaylist(List<PlaylistItem> items) {
        // One event object is shared by all listeners.
        RelatedPlaylistEvent event = new RelatedPlaylistEvent(items);
        for (Listener listener : listeners) {
            listener.onRelatedPlaylist(event);
        }
    }

    /** The next related item was picked. */
    public void setRelatedItem(PlaylistItem item) {
        RelatedItemEvent event = new RelatedItemEvent(item);
        for (Listener listener : listeners) {
            listener.onRelatedItem(event);
        }
    }

    @Override
    public void onFeedItems(RelatedFeedEvent event) {
        // The feed's item list is passed on as is, so listeners of both classes share one list.
        setRelatedPlaylist(event.items);
    }

    /**
     * Errors and the separate loaded callback are not passed on; the items have already reached
     * listeners through onFeedItems, which the feed calls just before onFeedLoaded.
     */
    @Override
    public void onFeedError(RelatedFeedError event) {
    }

    @Override
    public void onFeedLoaded(RelatedFeedEvent event) {
    }

    /**
     * Tells the related plugin in the page that the overlay was shown.
     *
     * @param method    the trigger, such as "time"
     * @param ui        the overlay that showed the items, such as "nextup"
     * @param index     the position of the first item shown
     * @param items     the items shown
     * @param viewable  whether the player was viewable
     * @param remaining seconds left in the current item
     */
    public void sendEvent(String method, String ui, int index, List<PlaylistItem> items,
                          boolean viewable, int remaining) {
        // The fields match those of RelatedFeed.trackShown, but the data is sent as is, without
        // the feed-id wrapper, under the event name nextShown.
        PlaylistItemJson json = PlaylistItemJsonFactory.create();
        JSONObject data = new JSONObject();
        try {
            data.put("method", method);
            data.put("ui", ui);
            data.put("index", index);
            data.put("itemsShown", json.toJsonArray(items));
            data.put("viewable", viewable);
            data.put("timeRemaining", remaining);
        } catch (JSONException e) {
            // On a JSON error nothing is sent at all.
            return;
        }
        executor.executeScript("playerInstance.getPlugin('related').trigger('nextShown', "
                + data + ");");
    }
}
