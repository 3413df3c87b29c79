/*
 * Turns the collection-order answer text into a list of SectionsForSubscription in server order,
 * skipping entries that are not objects. null marks unusable input, while a valid answer without a
 * data array gives an empty list. HomeActivity shows an empty grid in both cases.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the collection order answer {status, data [sections]} of the twin-app title picker.
 */
public class SectionJsonParser {

    private final String json;

    public SectionJsonParser(String json) {
        this.json = json;
    }

    /** The sections in order; null when the answer is not JSON or its status is false. */
    public List<SectionsForSubscription> parse() {
        try {
            // Throws for malformed text or a top-level array, and the catch turns that into null.
            JSONObject response = new JSONObject(json);
            if (!response.optBoolean("status")) {
                return null;
            }
            List<SectionsForSubscription> sections = new ArrayList<>();
            JSONArray data = response.optJSONArray("data");
            // A missing data array, or data that is not an array, gives an empty list, not null.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        sections.add(new SectionsForSubscription(item));
                    }
                }
            }
            return sections;
        } catch (Exception e) {
            return null;
        }
    }
}
