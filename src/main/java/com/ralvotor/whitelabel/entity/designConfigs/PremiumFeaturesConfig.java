/*
 * Reads what a signed-in reader may do from one JSON object: the show-login and post-activities
 * flags and a review rating score string, all private with getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * What a signed-in reader may do: post likes, reviews and comments.
 */
public class PremiumFeaturesConfig {

    private boolean shouldShowLogin;
    private boolean postActivities;
    private String reviewRatingScore;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public PremiumFeaturesConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        shouldShowLogin = ConfigJson.optFlag(jsonObject, "showLogin");
        postActivities = ConfigJson.optFlag(jsonObject, "postActivities");
        reviewRatingScore = jsonObject.optString("ratingScore");
        // An absent or empty "ratingScore" falls back to "5", so getReviewRatingScore never
        // returns an empty string. The score stays a string and is not checked to be numeric.
        if (reviewRatingScore.length() == 0) {
            reviewRatingScore = "5";
        }
    }

    public boolean isShouldShowLogin() {
        return shouldShowLogin;
    }

    public boolean isPostActivities() {
        return postActivities;
    }

    public String getReviewRatingScore() {
        return reviewRatingScore;
    }
}
