/*
 * Reads the credits API answer into nested Data and Credits objects. Neither is ever null, so
 * getData().getCredits().getTotalPoints() always returns a number.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The answer of the user credits API: {status, data {credits {total_points}}}.
 */
public class GetCreditsResponse {

    private final boolean status;
    private final Data data;

    public GetCreditsResponse(JSONObject response) {
        // A null response, or a missing status, gives false.
        status = response != null && response.optBoolean("status");
        // Data is built even for a null response, so callers need no null checks.
        data = new Data(response == null ? null : response.optJSONObject("data"));
    }

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final Credits credits;

        Data(JSONObject json) {
            credits = new Credits(json == null ? null : json.optJSONObject("credits"));
        }

        public Credits getCredits() {
            return credits;
        }
    }

    public static class Credits {
        private final int totalPoints;

        Credits(JSONObject json) {
            // Any missing level gives 0 points.
            totalPoints = json == null ? 0 : json.optInt("total_points");
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }
}
