/*
 * Static helpers that map fields of the web player's ad-event JSON to ad enums, falling back to a
 * default instead of failing on missing or unknown values.
 */
package player.util.ads.json;

import app.ads.AdClient;
import app.ads.AdPosition;

import org.json.JSONObject;

/**
 * Reads the ad position and the ad client that the web player puts on its ad events.
 */
public final class AdJsonReader {

    private AdJsonReader() {
    }

    /**
     * Reads "adposition" ("pre", "mid", "post" or "api", in any case); a missing or unknown value
     * gives {@link AdPosition#UNKNOWN}.
     */
    public static AdPosition readPosition(JSONObject object) {
        String value = object.optString("adposition", null);
        if (value != null) {
            for (AdPosition position : AdPosition.values()) {
                // Matching is by constant name, ignoring case, so "Mid" finds a constant named
                // MID; a value that names no constant falls through to UNKNOWN.
                if (position.name().equalsIgnoreCase(value)) {
                    return position;
                }
            }
        }
        return AdPosition.UNKNOWN;
    }

    /**
     * Reads "client" by name, as {@link AdClient#valueByName} matches it ("vast", "googima",
     * "dai"); a missing or unknown client is the player's own VAST client.
     */
    public static AdClient readClient(JSONObject object) {
        String value = object.optString("client", null);
        if (value == null || value.isEmpty()) {
            return AdClient.VAST;
        }
        try {
            return AdClient.valueByName(value);
        } catch (IllegalArgumentException e) {
            return AdClient.VAST;
        }
    }
}
