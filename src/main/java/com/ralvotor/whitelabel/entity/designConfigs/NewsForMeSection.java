/*
 * Holds one News For Me section read from "id", "type" and "name", plus a selected flag that is
 * not read from JSON.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * One section the reader can show or hide in News For Me.
 */
public class NewsForMeSection {

    public int sectionId;
    public String sectionType = "";
    public String sectionDisplayNameAtSettings = "";
    /**
     * Every section starts selected, and only setSectionSelected changes that, so a fresh parse
     * starts every section selected again.
     */
    private boolean sectionSelected = true;

    public NewsForMeSection(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // An absent id gives 0, so several sections can share id 0.
        sectionId = jsonObject.optInt("id");
        sectionType = jsonObject.optString("type");
        sectionDisplayNameAtSettings = jsonObject.optString("name");
    }

    public boolean isSectionSelected() {
        return sectionSelected;
    }

    public void setSectionSelected(boolean sectionSelected) {
        this.sectionSelected = sectionSelected;
    }
}
