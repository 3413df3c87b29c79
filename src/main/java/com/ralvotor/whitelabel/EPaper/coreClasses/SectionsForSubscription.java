/*
 * One node of the picker tree, built recursively: each sub_sections entry becomes another
 * SectionsForSubscription, and each titles entry becomes a TitlesModal. Both lists start empty and
 * are never null, and a node may fill both. HomeActivity takes titles from the sub-sections when
 * there are any, and from the node itself otherwise.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section of the twin-app title picker: its name and either sub-sections or titles
 * ({section, sub_section_name, sub_sections [...], titles [...]}).
 */
public class SectionsForSubscription {

    private final String section;
    private final String subSectionName;
    private final List<SectionsForSubscription> subSections = new ArrayList<>();
    private final List<TitlesModal> titles = new ArrayList<>();

    public SectionsForSubscription(JSONObject json) {
        section = json.optString("section");
        subSectionName = json.optString("sub_section_name");
        JSONArray subs = json.optJSONArray("sub_sections");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject item = subs.optJSONObject(i);
                if (item != null) {
                    // Recurses once per level of nesting in the JSON.
                    subSections.add(new SectionsForSubscription(item));
                }
            }
        }
        JSONArray array = json.optJSONArray("titles");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    titles.add(new TitlesModal(item));
                }
            }
        }
    }

    public String getSection() {
        return section;
    }

    public String getSubSectionName() {
        return subSectionName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SectionsForSubscription> getSubSections() {
        return subSections;
    }

    public List<TitlesModal> getTitles() {
        return titles;
    }
}
