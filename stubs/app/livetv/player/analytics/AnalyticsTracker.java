// Stand-in for the live TV SDK's analytics tracker (app.livetv, not served). Only the members the
// project calls; sessions and events go to the log.
package app.livetv.player.analytics;

import android.content.Context;
import android.util.Log;

public final class AnalyticsTracker {

    private static final String TAG = "LiveTvAnalytics";
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void startSession(Context context, String channelId) {
        Log.d(TAG, "session " + channelId);
    }

    public void logEvent(String category, String action, String label, long value) {
        Log.d(TAG, category + " / " + action + " / " + label + " / " + value);
    }
}
