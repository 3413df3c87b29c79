/*
 * Posts a read event with the session key, title id and volume id to the user-shelf API. The
 * request is fire-and-forget: success and failure are only logged, and nothing is retried or
 * returned to the caller. One shared instance serves the whole app.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.core.log.AppLogger;
import app.core.network.ApiClient;

/**
 * Tells the server that the signed-in user opened an issue, so it shows as read on the user's
 * shelf (userShelfApi + "trackread").
 */
public class SubscriptionTracker {

    private static final String TAG = "SubscriptionTracker";
    static final String TRACK_READ_PATH = "trackread";
    /**
     * Created on the first getInstance call and kept for the life of the process. getInstance is
     * synchronized, so only one is ever built.
     */
    private static SubscriptionTracker instance;

    private final Context context;

    private SubscriptionTracker(Context context) {
        this.context = context;
    }

    public static synchronized SubscriptionTracker getInstance(Context context) {
        if (instance == null) {
            // Holds the application context when there is one, so the shared instance does not
            // keep an activity alive.
            instance = new SubscriptionTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void trackRead(String titleId, String volumeId) {
        Map<String, String> params = new HashMap<>();
        // The session key is read at each call, so the current sign-in is used, not the one at
        // creation.
        params.put("session_key", new UserSession(context).getSessionKey());
        params.put("title_id", titleId);
        params.put("vol_id", volumeId);
        ApiClient.getInstance(context).post(AppConfiguration.userShelfApi + TRACK_READ_PATH, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // status is false when the response lacks it, so a missing flag is logged as not
                // tracked.
                AppLogger.logDebugWithTag(TAG, "read tracked: " + response.optBoolean("status"));
            }

            @Override
            public void onError(VolleyError error) {
                AppLogger.logDebugWithTag(TAG, "read not tracked: " + error);
            }
        });
    }
}
