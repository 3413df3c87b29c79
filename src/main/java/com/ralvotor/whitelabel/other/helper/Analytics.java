/*
 * Writes the app's tracking events as debug lines in the app log under one tag; nothing is sent
 * anywhere else or stored. getInstance creates the single shared tracker on its first call and
 * returns the same object to every later caller. Each track or log method joins its arguments into
 * one readable line, so a null argument prints as "null". The nested DeviceInfo is separate from
 * the tracker: it reads the model, OS, screen size, Android id and app version from the Context it
 * was given.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralvotor.whitelabel.entity.NewsStory;

import app.core.log.AppLogger;

/**
 * App event tracking. Events are written to the app log under the "Analytics" tag.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;
    private final Context context;

    private Analytics(Context context) {
        // The application context is kept where there is one, so the lifelong singleton does not
        // hold on to an Activity. The Context passed in is the fallback.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads calling it at once cannot create two trackers. Only the first
     * caller's context is used; the context passed on later calls is ignored.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void trackEvent(String category, String action) {
        AppLogger.logDebugWithTag(TAG, "event " + category + " / " + action);
    }

    public void trackScreen(String category, String screenName) {
        AppLogger.logDebugWithTag(TAG, "screen " + category + " / " + screenName);
    }

    public void trackSettingAction(String setting, int value) {
        AppLogger.logDebugWithTag(TAG, "setting " + setting + " = " + value);
    }

    public void trackStoryShare(NewsStory story) {
        // A null story is dropped without logging, because its postId and title cannot be read.
        if (story != null) {
            AppLogger.logDebugWithTag(TAG, "share " + story.postId + " / " + story.title);
        }
    }

    public void trackNotificationOpen(String title, String type, String sentOn, String id,
                                      String guid, String notificationId, String deliveryMethod) {
        // The id comes first in the log line even though it is the fourth parameter, so a line
        // such as "notification_open id=…" can be matched by id.
        AppLogger.logDebugWithTag(TAG, "notification_open id=" + id + " guid=" + guid + " type=" + type
                + " title=" + title + " sentOn=" + sentOn + " notificationId=" + notificationId
                + " deliveryMethod=" + deliveryMethod);
    }

    /** An event named only by its action, e.g. "login_opened". */
    public void trackEvent(String action) {
        AppLogger.logDebugWithTag(TAG, "event " + action);
    }

    /** An ad that was not shown: its format, screen, placement, the reason and the event name. */
    public void trackAdFailure(String adFormat, String screen, String placement, String reason, String event) {
        AppLogger.logDebugWithTag(TAG, event + " " + adFormat + " / " + screen + " / " + placement + ": " + reason);
    }

    /** A video player event: the video's post id and URL, and where the video came from. */
    public void logVideoEvent(String event, String postId, String videoUrl, String sourceType) {
        AppLogger.logDebugWithTag(TAG, "video " + event + " " + postId + " / " + videoUrl + " (" + sourceType + ")");
    }

    /** The subscription (buy) screen opened from the given screen. */
    public void trackSubscriptionEvent(String screenName) {
        AppLogger.logDebugWithTag(TAG, "subscription " + screenName);
    }

    /** Something shared from the given screen. */
    public void trackShareEvent(String screenName) {
        AppLogger.logDebugWithTag(TAG, "share " + screenName);
    }

    /** Categories the push sync subscribed to and unsubscribed from (comma-separated names and ids). */
    public void logCategorySubscriptions(String subscribedNames, String subscribedKeys,
                                         String unsubscribedNames, String unsubscribedKeys) {
        AppLogger.logDebugWithTag(TAG, "category subscriptions +[" + subscribedNames + "] (" + subscribedKeys
                + ") -[" + unsubscribedNames + "] (" + unsubscribedKeys + ")");
    }

    /** Device details for feedback mails. */
    public static class DeviceInfo {
        /**
         * Holds the Context exactly as passed in, unlike the tracker, which switches to the
         * application context.
         */
        private final Context activity;

        public DeviceInfo(Context activity) {
            this.activity = activity;
        }

        public String getModel() {
            return Build.MODEL;
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getManufacturer() {
            return Build.MANUFACTURER;
        }

        public String getResolution() {
            // Size in physical pixels from the current display metrics, as "width x height", so
            // the result follows the device's orientation at the time of the call.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }

        /** The device's Android id (Settings.Secure.ANDROID_ID). */
        public String getDeviceId() {
            return android.provider.Settings.Secure.getString(activity.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        public String getAppVersion() {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                return info.versionName;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
