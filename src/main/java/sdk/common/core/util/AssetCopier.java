/*
 * Recursively copies an asset folder's contents into a file-system folder, creating folders as
 * needed and reporting success as a boolean; I/O failures are logged rather than thrown.
 */
package sdk.common.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets into a folder on disk.
 */
public final class AssetCopier {

    private static final String TAG = "AssetCopier";

    private AssetCopier() {
    }

    /**
     * Copies everything under assetPath (its contents, not the folder itself) into destPath,
     * keeping sub folders. Returns false when any file fails to copy.
     */
    public static boolean copyAssets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] children = assets.list(assetPath);
            // A null listing means there is nothing to copy and counts as success.
            if (children == null) {
                return true;
            }
            File destDir = new File(destPath);
            // An existing folder is reused; only a failed creation stops the copy.
            if (!destDir.exists() && !destDir.mkdirs()) {
                return false;
            }
            for (String child : children) {
                String childAsset = assetPath + "/" + child;
                String childDest = destPath + "/" + child;
                String[] grandChildren = assets.list(childAsset);
                // An asset counts as a folder when its listing has entries; anything with an empty
                // listing is opened as a file.
                if (grandChildren != null && grandChildren.length > 0) {
                    if (!copyAssets(context, childAsset, childDest)) {
                        // The first failing subfolder stops the copy and returns false, leaving
                        // everything already copied in place.
                        return false;
                    }
                } else {
                    copyFile(assets, childAsset, new File(childDest));
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not copy assets from " + assetPath, e);
            return false;
        }
    }

    private static void copyFile(AssetManager assets, String assetPath, File dest) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws; an existing
        // file at dest is overwritten.
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
