/*
 * A pair of title id and display name read from one title entry. Both are empty strings when
 * missing.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

/**
 * A title offered in a section of the twin-app title picker ({title_id, title_name}).
 */
public class TitlesModal {

    private final String titleId;
    private final String titleName;

    public TitlesModal(JSONObject json) {
        // Kept as text. HomeActivity parses it as an integer to match subscriptions and sends it
        // as text to the title screen.
        titleId = json.optString("title_id");
        titleName = json.optString("title_name");
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }
}
