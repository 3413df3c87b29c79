/*
 * Thin wrapper over android.util.Log. The debug-mode check is made on every call, so switching the
 * mode applies to the next message.
 */
package com.android.viewerlib.utility;

import android.util.Log;

import com.android.viewerlib.ViewerManager;

/**
 * Logcat output of the viewer library. log, debug and info are written only in debug mode
 * (ViewerSdk.setDebugMode); warn and error always.
 */
public class Logger {

    private static final String TAG = "ViewerLib";

    private static boolean verbose() {
        return ViewerManager.getInstance().isDebugMode();
    }

    public static void log(String message) {
        if (verbose()) {
            // log and error use the fixed tag ViewerLib, and the others take the caller's tag.
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message) {
        if (verbose()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (verbose()) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
