/*
 * Parses one poll's JSON into read-only fields plus a list of PollOption, and each option is
 * parsed by its own constructor. A missing string field comes back from optString as an empty
 * string, with two exceptions: multiple_selection falls back to "no" and result_visibility falls
 * back to "always". The class is Serializable so that whole lists of polls can travel in Intent
 * extras between screens.
 */
package com.ralvotor.whitelabel.polls;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A poll: its question, options and voting rules ({id, question, question_image, end_date,
 * multiple_selection "yes"/"no", selection_limit (a number or "all"), result_visibility
 * "always"/"after_voting"/..., options [...]}).
 */
public class Poll implements Serializable {

    private final String pollId;
    private final String question;
    private final String questionImage;
    private final String endDate;
    private final String multipleSelection;
    private final String selectionLimit;
    private final String resultVisibility;
    /**
     * Public and mutable, unlike the other fields. It always starts as an empty list, so a poll
     * without options has zero entries rather than null.
     */
    public ArrayList<PollOption> options = new ArrayList<>();

    public Poll(JSONObject json) {
        pollId = json.optString("id");
        question = json.optString("question");
        questionImage = json.optString("question_image");
        endDate = json.optString("end_date");
        multipleSelection = json.optString("multiple_selection", "no");
        selectionLimit = json.optString("selection_limit");
        resultVisibility = json.optString("result_visibility", "always");
        JSONArray array = json.optJSONArray("options");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject option = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the option count can be
                // smaller than the array's length.
                if (option != null) {
                    options.add(new PollOption(option));
                }
            }
        }
    }

    public String getPollId() {
        return pollId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMultipleSelection() {
        return multipleSelection;
    }

    public String getSelectionLimit() {
        return selectionLimit;
    }

    public String getResultVisibility() {
        return resultVisibility;
    }
}
