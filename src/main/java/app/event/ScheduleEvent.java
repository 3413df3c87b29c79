/*
 * Player event whose constructor takes ad schedule settings and may run an AdBreakItemParser over
 * the schedule JSON, casting the result to the nested AdBreak type.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdClient;
import app.ads.AdPosition;
import com.jwplayer.api.AdBreakItemParser;
import org.json.JSONException;
import org.json.JSONObject;
import player.api.PlayerApi;

public class ScheduleEvent extends PlayerEvent {

    public ScheduleEvent(@NonNull PlayerApi playerApi, int autoStartFlag, @Nullable JSONObject adScheduleJson,
                         @Nullable String adTagUrl, @Nullable String listener, @NonNull AdClient client,
                         @NonNull AdPosition offset, @Nullable String source, int retryInterval,
                         int adAttempts, @Nullable final String skipMessage, @Nullable final String skipText,
                         final int clickThroughThreshold, @Nullable String vastLoadTimeout, @Nullable final String playerId,
                         @Nullable AdBreakItemParser jsonParser) {
        super(playerApi);
        // Parsing happens only when the JSON and parser are both non-null and the JSON has an
        // "adschedule" key; otherwise nothing runs after the super call.
        if (adScheduleJson != null && jsonParser != null && adScheduleJson.has("adschedule")) {
            try {
                AdBreak adBreak = (AdBreak) jsonParser.parse(adScheduleJson);
            } catch (JSONException e) {
                // A JSONException is printed and swallowed, so construction still completes.
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so each AdBreak needs an enclosing ScheduleEvent; it passes 0 and three nulls
     * to CuePoint2.
     */
    public class AdBreak extends CuePoint2 {

        protected AdBreak() {
            super(0, null, null, null);
        }
    }
}
