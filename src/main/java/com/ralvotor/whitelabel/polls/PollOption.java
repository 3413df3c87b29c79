/*
 * Holds one poll option read from JSON. A null object is treated as empty, giving empty strings
 * and zero votes, so an option never has null fields.
 */
package com.ralvotor.whitelabel.polls;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One option of a poll and its votes so far ({id, text, image, votes}).
 */
public class PollOption implements Serializable {

    private final String id;
    private final String text;
    private final String image;
    private final int votes;

    public PollOption(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        id = json.optString("id");
        text = json.optString("text");
        image = json.optString("image");
        // optInt yields 0 when votes is missing or not a number; PollResult sums these counts when
        // it is built from options.
        votes = json.optInt("votes");
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public int getVotes() {
        return votes;
    }
}
