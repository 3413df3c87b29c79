/*
 * Resolves and manages the files under the viewer folder for the rest of the library. getRoot
 * fixes the folder and creates it, and getFile maps paths into it. writeText and deleteRecursive
 * change files, and clearOldVolumes ages out whole volume folders by their modification time.
 */
package com.android.viewerlib.storage;

import android.content.Context;

import com.android.viewerlib.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Where the viewer keeps its files: a "viewer" folder in the app's external files folder, or in
 * its internal one when there is no external storage. One sub-folder per volume.
 */
public class StorageHelper {

    private static final String ROOT_FOLDER = "viewer";

    public static File getRoot(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback.
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, ROOT_FOLDER);
        if (!root.isDirectory()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * The file at path (absolute, or relative to the viewer folder), or null when it does not exist.
     */
    public static File getFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(getRoot(context), path);
        }
        // An existing directory is returned as well, not only plain files.
        return file.exists() ? file : null;
    }

    /** Writes text to the file, replacing it; parent folders are made as needed. */
    public static boolean writeText(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // The stream is opened without append, so the old contents are replaced; text must not be
        // null.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.warn("StorageHelper", "writeText " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty folder, and listFiles is null
        // for a plain file. Only the top delete is reported, so a child that stays makes the
        // result false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the volume folders not touched for more than cacheDays days, except the one named
     * keepFolder. A cacheDays of 0 or less keeps everything.
     */
    public static void clearOldVolumes(Context context, int cacheDays, String keepFolder) {
        if (cacheDays <= 0) {
            return;
        }
        // 24L keeps the product in long: 30 days is 2,592,000,000 ms, past the int maximum.
        long limit = System.currentTimeMillis() - cacheDays * 24L * 60 * 60 * 1000;
        File[] volumes = getRoot(context).listFiles();
        if (volumes == null) {
            return;
        }
        for (File volume : volumes) {
            // A null keepFolder matches no name, so nothing is spared.
            if (volume.isDirectory() && !volume.getName().equals(keepFolder) && volume.lastModified() < limit) {
                Logger.debug("StorageHelper", "clearOldVolumes deleting " + volume);
                deleteRecursive(volume);
            }
        }
    }
}
