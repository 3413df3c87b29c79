/*
 * Builds the text and the subject for sharing an e-paper title. A null title is treated as empty
 * in both. Example: title "Morning", id "42", app name "X" gives the subject "Morning - X" and the
 * text "Morning", a newline, then the share URL followed by "42".
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * The text and subject of a shared e-paper title: its name and its share link
 * (EPAPER_SHARE_URL + title id).
 */
public class ShareHelper {

    private ShareHelper() {
    }

    public static String getShareText(String title, String titleId, Context context) {
        String name = title != null ? title : "";
        return name + "\n" + AppConfiguration.EPAPER_SHARE_URL + titleId;
    }

    public static String getShareSubject(String title, String titleId, Context context) {
        String appName = AppConfiguration.getInstance(context).appName;
        String name = title != null ? title : "";
        // Without an app name, the subject is just the title, so it never ends in a dangling " -
        // ".
        return appName != null && !appName.isEmpty() ? name + " - " + appName : name;
    }
}
