/*
 * Static wrappers around android.util.Log that write only while the mutable enabled switch is
 * true. Each returns Log's result when it writes and -1 when suppressed. enabled starts false and
 * is set from the app's debuggable state when an AdMobBanner is constructed, so nothing is logged
 * before that. Untagged methods use the fixed tag "whitelabel1".
 */
package app.core.log;

import android.util.Log;

/*
 Wraps android log class with enabled field
 */
@SuppressWarnings("SpellCheckingInspection")
public class AppLogger {
    /**
     * Each level flag copies the one above it, so all equal alwaysEnabled; changing that one
     * constant turns every level on or off together.
     */
    public static final Boolean alwaysEnabled = true;
    public static final Boolean infoEnabled = alwaysEnabled;
    public static final Boolean verboseEnabled = infoEnabled;
    public static final Boolean debugEnabled = verboseEnabled;
    public static final Boolean warningEnabled = debugEnabled;
    public static final Boolean errorEnabled = warningEnabled;

    /**
     * Mutable and shared by all callers; it is the switch that actually varies at runtime.
     */
    public static boolean enabled = false;

    public static int logDebug(String msg) {
        if (debugEnabled && enabled) {
            return Log.d("whitelabel1", msg);
        }

        return -1;
    }

    public static int logDebugWithTag(String tag, String msg) {
        if (debugEnabled && enabled) {
            // Only this method replaces a null or empty message with "blank message".
            if (msg == null || msg.isEmpty())
                msg = "blank message";
            return Log.d(tag, msg);
        }

        return -1;
    }

    public static int logError(String msg) {
        if (infoEnabled && enabled) {
            return Log.e("whitelabel1", msg);
        }

        return -1;
    }

    public static int logErrorWithTag(String tag, String msg) {
        if (errorEnabled && enabled) {
            return Log.e(tag, msg);
        }

        return -1;
    }

    public static int logErrorWithThrowable(String tag, String msg, Throwable t) {
        if (errorEnabled && enabled) {
            return Log.e(tag, msg, t);
        }

        return -1;
    }

    public static int logInfo(String msg) {
        if (infoEnabled && enabled) {
            return Log.i("whitelabel1", msg);
        }

        return -1;
    }

    public static int logInfoWithTag(String tag, String msg) {
        if (infoEnabled && enabled) {
            return Log.i(tag, msg);
        }

        return -1;
    }

    public static int logVerbose(String tag, String msg) {
        if (verboseEnabled && enabled) {
            return Log.v(tag, msg);
        }

        return -1;
    }

    public static int logWarning(String tag, String msg) {
        if (warningEnabled && enabled) {
            return Log.w(tag, msg);
        }

        return -1;
    }

    public static int logWarningWithThrowable(String tag, String msg, Throwable t) {
        if (warningEnabled && enabled) {
            return Log.w(tag, msg, t);
        }

        return -1;
    }
}
