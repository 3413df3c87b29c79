/*
 * Holds process-wide static state. setVolumeId marks which volume is open, and setPdfKey fills a
 * page-number-to-key map that getPdfKey reads back. Changing the volume empties that map, so keys
 * never outlive their volume.
 */
package com.android.viewerlib.model;

import com.android.viewerlib.utility.RWException;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the volume open in the viewer, shared by the download chain, the plugin handler and the
 * viewer activities.
 */
public class PluginSettings {

    /** True while a viewer activity is open; the slow-network timer only runs then. */
    public static boolean isViewerOpened = false;
    /** Set once the slow-network timer has been armed for the current volume. */
    public static boolean isSlowNetworkChecked = false;

    private static String volumeId;
    private static String editionName;
    private static boolean previewMode;
    /**
     * Keyed by page number from 1. A page that was never set reads back as null.
     */
    private static final Map<Integer, String> pdfKeys = new HashMap<Integer, String>();

    public static String getVolumeId() {
        return volumeId;
    }

    /** A new volume starts with no page keys. */
    public static synchronized void setVolumeId(String id) {
        // Setting the same id again keeps the keys, and null always clears them. For example, "a"
        // then "a" keeps the keys, while "a" then "b" clears them.
        if (id == null || !id.equals(volumeId)) {
            pdfKeys.clear();
        }
        volumeId = id;
    }

    public static String getEditionName() {
        return editionName;
    }

    public static void setEditionName(String name) {
        editionName = name;
    }

    public static boolean isPreviewMode() {
        return previewMode;
    }

    public static void setPreviewMode(boolean preview) {
        previewMode = preview;
    }

    /** Page numbers start at 1. */
    public static synchronized void setPdfKey(int pageNo, String key) throws RWException {
        // Rejects page 0 or below and null or empty keys with code 400, leaving the map unchanged.
        if (pageNo < 1 || key == null || key.length() == 0) {
            throw new RWException(400, "no pdf key for page " + pageNo);
        }
        pdfKeys.put(pageNo, key);
    }

    public static synchronized String getPdfKey(int pageNo) {
        return pdfKeys.get(pageNo);
    }
}
