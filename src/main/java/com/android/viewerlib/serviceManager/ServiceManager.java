/*
 * Clears a volume's downloaded content at the server's request, leaving pdflist.json and the
 * volume folder in place.
 */
package com.android.viewerlib.serviceManager;

import com.android.viewerlib.download.PdfPaths;
import com.android.viewerlib.storage.StorageHelper;
import com.android.viewerlib.utility.Logger;

import java.io.File;

/**
 * Volume housekeeping asked for by the server's list answer.
 */
public class ServiceManager {

    /**
     * The server marked the volume as changed: its downloaded page files and page images are
     * deleted, so every page is downloaded and rendered again.
     */
    public boolean refreshVolume(String volumeId) {
        if (volumeId == null) {
            return false;
        }
        File folder = new File(PdfPaths.getStorageFolder(volumeId));
        // Both folders are always tried, and the result is true when at least one existed and was
        // removed. For example, with only pdf present the result is true || false = true.
        boolean pdfs = StorageHelper.deleteRecursive(new File(folder, "pdf"));
        boolean pages = StorageHelper.deleteRecursive(new File(folder, "page"));
        Logger.info("ServiceManager", "refreshVolume " + volumeId + " pdf deleted " + pdfs + " pages deleted " + pages);
        return pdfs || pages;
    }
}
