/*
 * Maps one breaking news JSON object to four string fields, set once in the constructor and read
 * through getters.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * One item of the breaking news strip ({id, t, link, expire_time}).
 */
public class BreakingNewsStory {

    private final String postId;
    private final String title;
    private final String link;
    private final String expire_time;

    public BreakingNewsStory(Context context, JSONObject json) {
        // Each missing key gives "", and expire_time stays the raw string without being parsed.
        postId = json.optString("id");
        title = json.optString("t");
        link = json.optString("link");
        expire_time = json.optString("expire_time");
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getExpire_time() {
        return expire_time;
    }
}
