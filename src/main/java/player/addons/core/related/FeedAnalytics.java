/*
 * Turns related-feed events into script calls on the page's related plugin: buildPayload wraps the
 * event data together with the feed id, and the tracker sends a named event with that payload
 * through the script executor.
 */
package player.addons.core.related;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.ScriptExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what the related feed overlay shows and plays to the related plugin in the player
 * page, which passes the events on to the page's analytics.
 */
public final class FeedAnalytics {

    /** Sends one named event with its payload to the page. */
    public static final class Tracker {
        private final ScriptExecutor executor;

        Tracker(ScriptExecutor executor) {
            this.executor = executor;
        }

        public void send(String event, JSONObject payload) {
            // The event name is quoted as a JSON string and the payload is written as its JSON
            // text, so the script reads like trigger("open", {"feedInstanceId":...,
            // "data":{...}}).
            executor.executeScript("playerInstance.getPlugin('related').trigger("
                    + JSONObject.quote(event) + ", " + payload + ");");
        }
    }

    public final Tracker tracker;

    public FeedAnalytics(@NonNull ScriptExecutor executor) {
        this.tracker = new Tracker(executor);
    }

    /** The event data with the feed's id added, as the plugin expects it. */
    public static JSONObject buildPayload(JSONObject data, String feedId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("feedInstanceId", feedId);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
