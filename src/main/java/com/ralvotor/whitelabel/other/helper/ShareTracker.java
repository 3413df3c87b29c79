/*
 * Logs what a reader does with a story as debug lines under its own tag. The four public methods
 * differ only in the event name and the detail they pass: entity names, share target or link URL.
 * All of them go through one private log method. The single instance keeps no state, and the
 * context given to getInstance is not used.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.entity.NewsStory;

import app.core.log.AppLogger;

/**
 * Tracks what readers do with a story: opened, read to the end, shared (and where to), links
 * followed from its body. Like Analytics, events are written to the app log, under the
 * "ShareTracker" tag.
 */
public class ShareTracker {

    private static final String TAG = "ShareTracker";
    private static ShareTracker instance;

    private ShareTracker() {
    }

    /**
     * The synchronized lazy creation guarantees that one tracker is shared.
     */
    public static synchronized ShareTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ShareTracker();
        }
        return instance;
    }

    /** The story was opened; entities is the comma-separated list of its entity names. */
    public void trackStory(NewsStory story, String entities) {
        log("story_view", story, entities);
    }

    /** The story was read (scrolled to its end). */
    public void trackStoryRead(NewsStory story, String entities) {
        log("story_read", story, entities);
    }

    /** The story was shared; target names the way (app package or share button). */
    public void trackShare(NewsStory story, String target) {
        log("story_share", story, target);
    }

    /** A link inside the story body was opened. */
    public void trackLink(NewsStory story, String url) {
        log("story_link", story, url);
    }

    private void log(String event, NewsStory story, String detail) {
        // Events without a story are dropped, so a null story never causes a crash here.
        if (story == null) {
            return;
        }
        // The line format is: event, post id, title, detail, separated by " / ". A null detail
        // prints as "null".
        AppLogger.logDebugWithTag(TAG, event + " " + story.postId + " / " + story.title + " / " + detail);
    }
}
