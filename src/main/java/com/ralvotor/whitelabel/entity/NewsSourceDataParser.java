/*
 * Loads the news-source list saved in preferences and turns it into a map from source id to
 * NewsSourceModel. Each call rereads and reparses the saved text, so every call returns a fresh
 * map.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the news sources saved from the sources API (prefs AppConfig / source_data, the response
 * {status, data [{id, name, icon}]}).
 */
public class NewsSourceDataParser {

    /**
     * Used only to open the AppConfig preferences.
     */
    private final Context context;

    public NewsSourceDataParser(Context context) {
        this.context = context;
    }

    /** The saved sources by id; empty when none are saved or the saved text is not readable. */
    public HashMap<String, NewsSourceModel> getMapNewsSourceModel() {
        HashMap<String, NewsSourceModel> map = new HashMap<>();
        String saved = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getString("source_data", "");
        if (saved == null || saved.length() == 0) {
            return map;
        }
        try {
            JSONArray data = new JSONObject(saved).optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        NewsSourceModel model = new NewsSourceModel(item);
                        // A duplicate id keeps the later entry, and an entry without an id is
                        // stored under the empty key.
                        map.put(model.getId(), model);
                    }
                }
            }
        } catch (Exception e) {
            // Clearing drops the entries already added, so a parse failure returns an empty map,
            // never a partial one.
            map.clear();
        }
        return map;
    }
}
