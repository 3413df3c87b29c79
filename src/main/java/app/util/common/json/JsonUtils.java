/*
 * Two org.json reads with their own null and error handling. getInteger turns an explicit JSON
 * null into a Java null. parseCompanionType maps a string onto CompanionType and reports bad
 * values as JSONException, so callers handle a single exception type.
 */
package app.util.common.json;

import androidx.annotation.Nullable;

import app.ads.CompanionType;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers for reading ad JSON.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Reads an int that may be given as JSON null.
     *
     * @return null for a JSON null value, else the int value
     * @throws JSONException when the key is missing or the value is not a number
     */
    @Nullable
    public static Integer getInteger(JSONObject json, String key) throws JSONException {
        // has is checked first because isNull is also true for a missing key, and a missing key
        // must still throw from getInt.
        if (json.has(key) && json.isNull(key)) {
            return null;
        }
        return json.getInt(key);
    }

    /**
     * Reads the companion's resource kind from its "type" key ("static", "iframe" or "html").
     *
     * @throws JSONException when the key is missing or names no known kind
     */
    public static CompanionType parseCompanionType(JSONObject companionItem) throws JSONException {
        String type = companionItem.getString("type");
        try {
            // Upper-casing with a fixed locale maps "iframe" to IFRAME whatever the device
            // language.
            return CompanionType.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown companion type: " + type);
        }
    }
}
