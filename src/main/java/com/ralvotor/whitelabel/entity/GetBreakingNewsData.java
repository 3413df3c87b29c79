/*
 * Requests breaking news as soon as it is constructed and hands the result to a listener. The
 * request URL is built from the stored language key, or a fallback client id when none is stored,
 * plus the stored "breaking_sent_on" value. A response whose "status" is true is cached as a JSON
 * string in preferences, its arrival time is saved in the "AppConfig" preferences, and the
 * listener receives the string. A null response or a request failure calls onError instead.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.core.network.ApiClient;

import org.json.JSONObject;

public class GetBreakingNewsData {

    /**
     * Holds the "AppConfig" preferences, where the time of the last successful response is stored.
     */
    private SharedPreferences preferences;
    private Context mContext;
    private String breakingNewsData = "";

    public GetBreakingNewsData(Context context, BreakingNewsResponseListener responseListener) {
        this.mContext = context;
        if (preferences == null) {
            preferences = mContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        }
        loadPosts(responseListener);
    }

    /**
     * The listener is how results arrive; the returned string is only what breakingNewsData holds
     * when this method returns, and that field is set solely inside onResponse.
     */
    public String loadPosts(final BreakingNewsResponseListener breakingNewsResponseListener) {
        String clientId = null;
        try {
            clientId = Helper.getStringPref(mContext, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both a missing and an empty stored key fall back to the client id from
        // Helper.stringFromJNI.
        if (clientId == null || TextUtils.isEmpty(clientId)) {
            clientId = Helper.stringFromJNI("dishadaily");
        }
        final String breaking_sent_on = Helper.getStringPref(mContext, MyFirebaseMessagingService.class.getName(),
                "breaking_sent_on");
        // The URL is BREAKING_NEWS_URL, then the client id, then "/", then the last sent-on value.
        String URL = AppConfiguration.BREAKING_NEWS_URL + clientId + "/" + breaking_sent_on;

        ApiClient.getInstance(mContext).get(URL, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // A response whose "status" is false or absent calls neither onResponse
                        // nor onError.
                        if (response.optBoolean("status")) {
                            breakingNewsData = response.toString();
                            Helper.saveStringPref(mContext, BreakingNewsClass.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", response.toString());
                            // commit writes synchronously, so the timestamp is on disk before the
                            // listener runs.
                            preferences.edit().putLong("BREAKING_NEWS_RESPONSE_TIME", System.currentTimeMillis()).commit();
                            breakingNewsResponseListener.onResponse(breakingNewsData);
                        }
                    } else {
                        breakingNewsResponseListener.onError();
                    }
                } catch (Exception e) {
                    breakingNewsResponseListener.onError();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                breakingNewsResponseListener.onError();
            }
        }, false, false);
        return breakingNewsData;
    }

    public interface BreakingNewsResponseListener {
        void onResponse(String doc);

        void onError();
    }
}
