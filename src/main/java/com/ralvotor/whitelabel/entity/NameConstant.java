package com.ralvotor.whitelabel.entity;

/**
 * Shared names: pref keys and fixed values.
 */
public class NameConstant {

    /** Pref key of the reader's currency for digicase prices. */
    public static final String CURRENCY_FOR_DIGICASE_KEY = "CURRENCY_FOR_DIGICASE";
    /** The "flag" extra telling analytics a screen was opened from the notification tab. */
    public static final String NOTIFICATION_TAB_VALUE_FOR_ANALYTICS = "notification_tab";
    /** Set from remote config: whether readers are likely to share, which turns on the share nudge. */
    public static boolean IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG = false;
}
