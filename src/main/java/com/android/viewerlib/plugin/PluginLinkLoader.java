/*
 * Looks up the open volume in PluginSettings and finds its stored list file through PdfPaths and
 * StorageHelper. It reads the file with EventTracker.readFile and turns the page's link objects
 * into PluginLink values. Every failure path returns the list built so far instead of throwing.
 */
package com.android.viewerlib.plugin;

import android.content.Context;

import com.android.viewerlib.analytics.EventTracker;
import com.android.viewerlib.download.PdfPaths;
import com.android.viewerlib.model.PluginLink;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.storage.StorageHelper;
import com.android.viewerlib.utility.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads a page's hotspots from the volume's stored page list json: item pageNo-1 of "data" may
 * carry "links": [{x0, y0, x1, y1, type, value, gallery[]}]. No list or no links gives an empty
 * list.
 */
public class PluginLinkLoader {

    public static ArrayList<PluginLink> loadLinks(Context context, int pageNo) {
        ArrayList<PluginLink> links = new ArrayList<PluginLink>();
        String volumeId = PluginSettings.getVolumeId();
        if (volumeId == null || pageNo < 1) {
            return links;
        }
        File listFile = StorageHelper.getFile(context, PdfPaths.getPdfListJsonPath(volumeId));
        String json = EventTracker.readFile(context, listFile);
        if (json == null) {
            return links;
        }
        try {
            JSONArray pages = new JSONObject(json).optJSONArray("data");
            // Page numbers start at 1, so page n is item n-1. A page past the end of "data" has no
            // links.
            if (pages == null || pageNo > pages.length()) {
                return links;
            }
            JSONArray items = pages.getJSONObject(pageNo - 1).optJSONArray("links");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    // Parse errors land in the catch, and links read before the bad entry stay.
                    // For example, a third entry that is not an object leaves the first two in the
                    // list.
                    links.add(PluginLink.fromJson(items.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            Logger.warn("PluginLinkLoader", "loadLinks page " + pageNo + " : " + e.getMessage());
        }
        return links;
    }
}
