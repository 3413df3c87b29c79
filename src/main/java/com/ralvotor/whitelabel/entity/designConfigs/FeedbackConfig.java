/*
 * Reads three feedback strings from JSON into public fields; only titleFromUserRating also has a
 * getter.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Feedback form settings.
 */
public class FeedbackConfig {

    public String titleFromUserRating;
    public String type;
    public String titleFromSettings;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public FeedbackConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // All three come through optString, so a missing key gives "" rather than null, and
        // callers can compare without a null check.
        titleFromUserRating = jsonObject.optString("titleFromUserRating");
        type = jsonObject.optString("type");
        titleFromSettings = jsonObject.optString("titleFromSettings");
    }

    public String getTitleFromUserRating() {
        return titleFromUserRating;
    }
}
