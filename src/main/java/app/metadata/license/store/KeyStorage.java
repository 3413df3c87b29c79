/*
 * Writes one long per key type into a private preferences file, keyed by the enum constant's name,
 * so renaming a constant leaves its stored value behind.
 */
package app.metadata.license.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the expiry time of each key type the web player reported, in the app's private
 * preferences.
 */
public final class KeyStorage {
    private static final String PREFERENCES_NAME = "player_key_storage";

    private KeyStorage() {
    }

    /**
     * Stores the expiry time (milliseconds, -1 for none) under the key type's name, replacing any
     * earlier value.
     */
    public static void store(Context context, KeyType type, long expiry) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply returns at once and writes to disk in the background; a later read in the same
        // process already sees the new value.
        preferences.edit().putLong(type.name(), expiry).apply();
    }
}
