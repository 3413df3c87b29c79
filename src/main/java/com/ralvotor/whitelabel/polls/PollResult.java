/*
 * Maps option ids to vote counts and keeps a running total, filled either from parsed PollOption
 * objects or from a result JSON. getPercent turns one count into a rounded share of that total.
 */
package com.ralvotor.whitelabel.polls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Vote counts of one poll, per option id, with their total: built from the options' own counts or
 * from the result API's data ({options: [{id, votes}]}).
 */
public class PollResult {

    private final HashMap<String, Integer> votesByOption = new HashMap<>();
    private int total;

    public PollResult(List<PollOption> options) {
        if (options != null) {
            for (PollOption option : options) {
                add(option.getId(), option.getVotes());
            }
        }
    }

    public PollResult(JSONObject data) {
        JSONArray options = data != null ? data.optJSONArray("options") : null;
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (option != null) {
                    add(option.optString("id"), option.optInt("votes"));
                }
            }
        }
    }

    private void add(String optionId, int votes) {
        // With a repeated id, the map keeps the later count while total adds both counts.
        votesByOption.put(optionId, votes);
        total += votes;
    }

    public int getVotes(String optionId) {
        Integer votes = votesByOption.get(optionId);
        // An unknown id counts as 0 votes.
        return votes != null ? votes : 0;
    }

    public int getTotal() {
        return total;
    }

    /** Share of the votes in whole percent; 0 while nobody has voted. */
    public int getPercent(String optionId) {
        // Multiplying as a float before dividing avoids integer truncation. Counts of 1 and 2 give
        // a total of 3, so the shares are 33 and 67; three options with 1 vote each show 33% each,
        // so the shares need not add up to 100.
        return total > 0 ? Math.round(getVotes(optionId) * 100f / total) : 0;
    }
}
