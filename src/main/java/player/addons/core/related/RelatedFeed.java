/*
 * Loads the related playlist over HTTP with a request queue made on first use, parses it into
 * playlist items and hands them to listeners, which also hear of any failure. Alongside, it keeps
 * the overlay's state (shown, mode, items shown, target item) and reports open, close, shown and
 * click events to the page through FeedAnalytics. Each event is tagged with the feed id taken from
 * the last successful load, so tracking calls made before any load carry a null feed id.
 */
package player.addons.core.related;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jwplayer.api.PlaylistItemJson;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.longtailvideo.jwplayer.core.ScriptExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.playlist.PlaylistItem;
import app.ui.config.NextUpConfig;
import player.addons.core.related.events.RelatedFeedError;
import player.addons.core.related.events.RelatedFeedEvent;

/**
 * The related feed: loads the playlist at the next-up config's feed address and keeps what the
 * overlay showed and played, for the feed analytics.
 */
public final class RelatedFeed {

    /** Receives the feed's items, its loading and its errors. */
    public interface Listener {
        void onFeedItems(RelatedFeedEvent event);

        void onFeedError(RelatedFeedError event);

        void onFeedLoaded(RelatedFeedEvent event);
    }

    private final Context context;
    /**
     * Copy-on-write, so a listener may remove itself while being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private RequestQueue requestQueue;

    /** The related settings of the current setup; the title holds the feed address. */
    public NextUpConfig nextUpConfig;
    public final FeedAnalytics analytics;
    /** How the overlay was last opened or closed, such as "complete" or "interaction". */
    public String mode;
    /** The feed document as loaded. */
    public JSONObject feedData;
    public String feedShownId;
    public String feedId;
    public List<PlaylistItem> itemsShown = new ArrayList<>();
    public PlaylistItem targetItem;
    public boolean overlayShown;

    public RelatedFeed(@NonNull Context context, @NonNull ScriptExecutor executor) {
        this.context = context;
        this.analytics = new FeedAnalytics(executor);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Loads the feed; without a feed address the listeners hear of an error. */
    public void load() {
        String url = nextUpConfig == null ? null : nextUpConfig.getTitle();
        // A missing or empty address fails at once through the listeners' error callback, without
        // queuing any request.
        if (url == null || url.isEmpty()) {
            notifyError("No related feed configured");
            return;
        }
        // The queue is made on the first load and reused by every later one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Success goes to onFeedResponse; a network error is reported with its message, and
        // String.valueOf turns a missing message into the text "null".
        requestQueue.add(new StringRequest(Request.Method.GET, url,
                this::onFeedResponse, error -> notifyError(String.valueOf(error.getMessage()))));
    }

    private void onFeedResponse(String response) {
        try {
            JSONObject feed = new JSONObject(response);
            PlaylistItemJson parser = PlaylistItemJsonFactory.create();
            // feedData and feedId are assigned only after the items parse, so a failed parse
            // leaves the values from the previous load in place.
            List<PlaylistItem> items = parser.parseArray(feed.optJSONArray("playlist"));
            feedData = feed;
            // Without a "feed_instance_id" key, feedId becomes null.
            feedId = feed.optString("feed_instance_id", null);
            RelatedFeedEvent event = new RelatedFeedEvent(items);
            // Each listener gets onFeedItems and then onFeedLoaded with the same event before the
            // next listener is called.
            for (Listener listener : listeners) {
                listener.onFeedItems(event);
                listener.onFeedLoaded(event);
            }
        } catch (JSONException e) {
            notifyError(e.getMessage());
        }
    }

    private void notifyError(String message) {
        RelatedFeedError error = new RelatedFeedError(message);
        for (Listener listener : listeners) {
            listener.onFeedError(error);
        }
    }

    /** The overlay opened or closed; the reason is kept as the feed's mode. */
    public void setOverlayShown(boolean shown, String reason) {
        overlayShown = shown;
        mode = reason;
        JSONObject data = new JSONObject();
        try {
            data.put("ui", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is "open" when shown and "close" otherwise, with the reason put under "ui" in
        // the data.
        analytics.tracker.send(shown ? "open" : "close", FeedAnalytics.buildPayload(data, feedId));
    }

    /** The overlay showed the given items. */
    public void trackShown(String method, String ui, int index, List<PlaylistItem> items,
                           boolean viewable, int remaining) {
        // The list is copied, so later changes to the caller's list don't alter what was recorded.
        itemsShown = new ArrayList<>(items);
        // Example: feed id "f1" and index 3 give "f1:3"; without a feed id the value stays null.
        feedShownId = feedId == null ? null : feedId + ":" + index;
        JSONObject data = new JSONObject();
        PlaylistItemJson json = PlaylistItemJsonFactory.create();
        try {
            data.put("method", method);
            data.put("ui", ui);
            data.put("index", index);
            data.put("itemsShown", json.toJsonArray(items));
            data.put("viewable", viewable);
            data.put("timeRemaining", remaining);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        analytics.tracker.send("feedShown", FeedAnalytics.buildPayload(data, feedId));
    }

    /** The user (or the countdown) played the given item from the overlay. */
    public void trackPlay(String ui, int index, List<PlaylistItem> items, PlaylistItem item,
                          boolean viewable) {
        // Records which item the click targeted as part of the overlay's state.
        targetItem = item;
        JSONObject data = new JSONObject();
        PlaylistItemJson json = PlaylistItemJsonFactory.create();
        try {
            data.put("ui", ui);
            data.put("index", index);
            data.put("itemsShown", json.toJsonArray(items));
            data.put("target", json.toJson(item));
            data.put("viewable", viewable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        analytics.tracker.send("feedClick", FeedAnalytics.buildPayload(data, feedId));
    }
}
