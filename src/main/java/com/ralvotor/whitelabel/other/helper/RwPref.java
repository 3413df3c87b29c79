/*
 * A thin wrapper over one named private SharedPreferences file. Every put starts and applies its
 * own editor straight away, and returns this so calls can be chained. The commit and apply methods
 * exist only so callers written for an editor-style API still compile.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. Each put is written at once (some callers never call apply()).
 */
public class RwPref {

    private final SharedPreferences preferences;

    private RwPref(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper; nothing is cached. The system still hands back the same
     * SharedPreferences for the same name.
     */
    public static RwPref getInstance(Context context, String name) {
        return new RwPref(context, name);
    }

    public RwPref putString(String key, String value) {
        // apply() writes to memory at once and to disk in the background. A getString straight
        // after therefore already sees the new value.
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public RwPref putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /** Puts are already applied; kept for callers that finish with commit(). */
    public void commit() {
    }

    /** Puts are already applied; kept for callers that finish with apply(). */
    public void apply() {
    }
}
