/*
 * Builds the media user agent from the host app's display label, passing it to ExoPlayer's
 * Util.getUserAgent.
 */
package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.exoplayer2.util.Util;

/**
 * Builds the user agent sent with the player's media and web requests: the host app's label and
 * version, the Android release and the media library version.
 */
public final class UserAgentProvider {

    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        String appName;
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        // An app with no label, or an empty one, is named by its package name instead.
        appName = label != null && label.length() > 0 ? label.toString() : context.getPackageName();
        return Util.getUserAgent(context, appName);
    }
}
