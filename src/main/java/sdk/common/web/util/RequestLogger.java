/*
 * Logs a URL under the "WebRequest" tag, and only when verbose logging is enabled for that tag.
 */
package sdk.common.web.util;

import android.util.Log;

/**
 * Logs requests a web view loads from the network (those not served locally), at verbose level.
 */
public final class RequestLogger {

    private static final String TAG = "WebRequest";

    private RequestLogger() {
    }

    public static void log(String url) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, url);
        }
    }
}
