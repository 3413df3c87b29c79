/*
 * Deletes cache files and folders depth first, because File.delete removes a folder only once it
 * is empty.
 */
package com.ralvotor.whitelabel.commonActivites;

import java.io.File;

/**
 * Cache folder helpers.
 */
public class CacheUtils {

    /** Deletes a file or a folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the rest of the tree in place.
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
