/*
 * Stores and reads single string values in one private SharedPreferences file. Each call reopens
 * the file through the given context, so callers hold no handle and any context of the app reaches
 * the same values.
 */
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store kept in the player's private SharedPreferences
 * (used for the stored licence key and the installed web core version).
 */
public final class PreferenceStore {

    private static final String PREFERENCES_NAME = "jwplayer_preferences";

    private PreferenceStore() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored value, or null when nothing is stored under the key. */
    public static String get(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        // apply() queues the disk write and returns at once, so a get right after this already
        // sees the new value from the in-memory copy.
        preferences(context).edit().putString(key, value).apply();
    }
}
