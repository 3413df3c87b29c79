/*
 * Builds every per-volume file path from the SDK's app context, so each method throws
 * IllegalStateException while ViewerManager has no app context. Each call resolves the root again
 * through StorageHelper.getRoot, which also creates the viewer folder when it is missing. For
 * volume "v1" and page 3 the paths are <root>/v1/pdf/3.pdf and <root>/v1/page/3.png.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.storage.StorageHelper;

import java.io.File;

/**
 * Absolute paths of a volume's files under the viewer folder (StorageHelper.getRoot of the SDK's
 * app context): <volume>/pdflist.json, the downloaded page files <volume>/pdf/<page>.pdf and their
 * best-fit images <volume>/page/<page>.png. Pages are numbered from 1.
 */
public class PdfPaths {

    private static File root() {
        Context context = ViewerManager.getAppContext();
        if (context == null) {
            throw new IllegalStateException("ViewerSdk.init has not been called");
        }
        return StorageHelper.getRoot(context);
    }

    /**
     * Only the path is built here; the volume folder itself is not created.
     */
    public static String getStorageFolder(String volumeId) {
        return new File(root(), volumeId).getAbsolutePath();
    }

    public static String getPdfListJsonPath(String volumeId) {
        return new File(getStorageFolder(volumeId), "pdflist.json").getAbsolutePath();
    }

    /** The downloaded page file. */
    public static String getSourcePath(String volumeId, int pageNo) {
        return new File(new File(getStorageFolder(volumeId), "pdf"), pageNo + ".pdf").getAbsolutePath();
    }

    /** The page image rendered from the page file to fit the screen. */
    public static String getLocalPath(String volumeId, int pageNo) {
        return new File(new File(getStorageFolder(volumeId), "page"), pageNo + ".png").getAbsolutePath();
    }

    /** The path, when a file is there, else null. */
    public static String getExistingPath(Context context, String filePath) {
        // A relative filePath is resolved against the viewer folder, and a directory that exists
        // also yields its path.
        File file = StorageHelper.getFile(context, filePath);
        return file != null ? file.getAbsolutePath() : null;
    }

    /** Base url of the page files (ViewerSdk.setPageFileBase), ending in "/". */
    public static String getPageFileBase() {
        // The base is read from ViewerManager on every call, so a change takes effect on the next
        // call.
        return ViewerManager.getInstance().getPageFileBase();
    }
}
