/*
 * Two separate static helpers. trackEvent builds one broadcast per call and reads the analytics
 * ids from the manager each time. readFile loads a whole file into memory as text.
 */
package com.android.viewerlib.analytics;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.broadcast.RWBroadcastConstants;
import com.android.viewerlib.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Viewer events for analytics, handed to the host app as a VIEWER_TRACK_EVENT broadcast (limited to
 * the app's own package) carrying the analytics ids set through ViewerSdk; plus reading the
 * viewer's stored text files.
 */
public class EventTracker {

    public static void trackEvent(Context context, String category, String action, String label, long value) {
        Logger.debug("EventTracker", "trackEvent " + category + " | " + action + " | " + label + " | " + value);
        Intent intent = new Intent(RWBroadcastConstants.VIEWER_TRACK_EVENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("category", category);
        intent.putExtra("action", action);
        intent.putExtra("label", label);
        intent.putExtra("value", value);
        // The ids are read on every call, so a change made through ViewerSdk applies to the next
        // event.
        intent.putExtra("analytics_id", ViewerManager.getInstance().getAnalyticsId(context));
        intent.putExtra("rw_analytics_id", ViewerManager.getInstance().getRwAnalyticsId(context));
        context.sendBroadcast(intent);
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        // Reads in 8 KB chunks until end of file. Try-with-resources closes the stream even when a
        // read fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warn("EventTracker", "readFile " + file + " failed: " + e.getMessage());
            return null;
        }
    }
}
