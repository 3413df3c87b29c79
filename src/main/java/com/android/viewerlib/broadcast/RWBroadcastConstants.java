/*
 * Holds only action strings, each made of the shared prefix and the action's own name. The
 * senders' intents and the activities' filters must both use these constants to match.
 */
package com.android.viewerlib.broadcast;

/**
 * Broadcast actions sent by the viewer's download chain and received by the viewer activities.
 * Page broadcasts carry the 1-based page number in the extra "pagenum".
 */
public class RWBroadcastConstants {

    /**
     * Keeps the actions in the library's own namespace, apart from other apps' actions.
     */
    private static final String PREFIX = "com.android.viewerlib.";

    /** No page list could be fetched or read from the cache. */
    public static final String VIEWER_LIST_NOT_AVAILABLE = PREFIX + "VIEWER_LIST_NOT_AVAILABLE";
    /** A page file failed to download; extra "ERROR_TYPE". */
    public static final String VIEWER_PDF_DOWNLOADED_ERROR = PREFIX + "VIEWER_PDF_DOWNLOADED_ERROR";
    /** The downloading page has not moved for one timer period (7 s). */
    public static final String VIEWER_NETWORK_SLOW = PREFIX + "VIEWER_NETWORK_SLOW";
    /** A page file is downloaded and its best-fit image is ready to show. */
    public static final String VIEWER_PAGE_READY = PREFIX + "VIEWER_PAGE_READY";
    /** A viewer event for the host app's analytics; extras category, action, label, value. */
    public static final String VIEWER_TRACK_EVENT = PREFIX + "VIEWER_TRACK_EVENT";
}
