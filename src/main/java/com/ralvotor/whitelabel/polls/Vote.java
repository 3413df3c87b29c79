/*
 * Stores each answer as a poll id plus option ids, and persists all answers together as one JSON
 * array string in SharedPreferences. loadAll parses that string into Vote objects. save reads the
 * string again, drops any earlier answer for the same poll, appends the new one and writes the
 * whole array back. Each call works from the stored string, not from a list kept in memory.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reader's answer to one poll: the poll id and the chosen option ids. Answers are kept on the
 * device (prefs of PollsActivity, key "votes", as JSON) so a poll answered once shows as answered.
 */
public class Vote implements Serializable {

    private static final String KEY_VOTES = "votes";

    private final String pollId;
    private final ArrayList<String> optionIds;

    public Vote(String pollId, ArrayList<String> optionIds) {
        this.pollId = pollId;
        // A null id list becomes an empty one, so getOptionIds never returns null.
        this.optionIds = optionIds != null ? optionIds : new ArrayList<>();
    }

    public String getPollId() {
        return pollId;
    }

    public ArrayList<String> getOptionIds() {
        return optionIds;
    }

    private static SharedPreferences prefs(Context context) {
        // The preferences file is named after PollsActivity's class name, so renaming or moving
        // that class leaves the saved answers in a file that is no longer read.
        return context.getSharedPreferences(PollsActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /** All answers given on this device. */
    public static ArrayList<Vote> loadAll(Context context) {
        ArrayList<Vote> votes = new ArrayList<>();
        try {
            // With nothing stored, the default "[]" parses to an empty array and gives an empty
            // list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_VOTES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ArrayList<String> ids = new ArrayList<>();
                JSONArray options = item.optJSONArray("options");
                if (options != null) {
                    for (int j = 0; j < options.length(); j++) {
                        ids.add(options.optString(j));
                    }
                }
                // Each stored item has the shape {poll_id, options: [ids]}, the same shape save
                // writes.
                votes.add(new Vote(item.optString("poll_id"), ids));
            }
        } catch (Exception e) {
            // A malformed string or item stops the parse at that point; the answers read before it
            // are still returned.
            e.printStackTrace();
        }
        return votes;
    }

    /** Adds this answer (replacing an earlier one for the same poll) and returns all answers. */
    public static ArrayList<Vote> save(Context context, Vote vote) {
        ArrayList<Vote> votes = loadAll(context);
        // Walking backwards lets remove(i) run without skipping the next entry. Every earlier
        // answer for this poll, matched ignoring case, is dropped.
        for (int i = votes.size() - 1; i >= 0; i--) {
            if (votes.get(i).getPollId().equalsIgnoreCase(vote.getPollId())) {
                votes.remove(i);
            }
        }
        // The newest answer always goes last.
        votes.add(vote);
        JSONArray array = new JSONArray();
        try {
            for (Vote v : votes) {
                JSONObject item = new JSONObject();
                item.put("poll_id", v.getPollId());
                item.put("options", new JSONArray(v.getOptionIds()));
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes in the background, but the returned list already holds the new answer, so
        // callers need not read the prefs again.
        prefs(context).edit().putString(KEY_VOTES, array.toString()).apply();
        return votes;
    }
}
