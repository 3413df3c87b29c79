/*
 * Static file helpers that log or swallow I/O failures and return a fallback result; readText
 * builds on readLines.
 */
package sdk.common.core.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers that report failure through their result instead of throwing.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** Deletes a file or a directory with everything in it; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles gives null for a non-directory or on an I/O error, and then only the file
        // itself is deleted.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; a child left behind makes the directory's own delete
                // fail, so the false still reaches the result.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Lines of a UTF-8 text file; an empty list when it cannot be read. */
    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // Lines read before an error are kept, so a failure partway through returns a partial
            // list.
            Log.e(TAG, "Could not read " + file, e);
        }
        return lines;
    }

    /** Whole UTF-8 text file, lines joined with "\n"; an empty string when it cannot be read. */
    public static String readText(File file) {
        StringBuilder text = new StringBuilder();
        List<String> lines = readLines(file);
        // Joining without a trailing separator drops the final line break: a file holding
        // "a\r\nb\n" reads as "a\nb".
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(lines.get(i));
        }
        return text.toString();
    }
}
