/*
 * Reads one bottom strip entry from JSON into final fields, with an optional nested Value naming
 * the category it opens. Everything is filled in the constructors, and there are only getters.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * One entry of the bottom strip: its key (home, favourite, notification_hub, location_news,
 * cus_cat), its icon and the category it opens ({key, icon, value {id, name}}).
 */
public class BottomStripActions {

    private final String key;
    private final String icon;
    private final Value value;

    /**
     * json must not be null, because its methods are called directly; a missing key or icon gives
     * "".
     */
    public BottomStripActions(JSONObject json) {
        key = json.optString("key");
        icon = json.optString("icon");
        JSONObject target = json.optJSONObject("value");
        // Null when "value" is absent or is not a JSON object, so callers of getValue must check
        // for null.
        value = target != null ? new Value(target) : null;
    }

    public String getKey() {
        return key;
    }

    public String getIcon() {
        return icon;
    }

    /** The category the entry opens, or null. */
    public Value getValue() {
        return value;
    }

    /** The category an entry opens. */
    public static class Value {
        private final String id;
        private final String name;

        /**
         * Package-private, so only BottomStripActions builds values; a missing id or name gives
         * "".
         */
        Value(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
