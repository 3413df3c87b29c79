/*
 * Each write resolves the app context and debug flag from ViewerManager, so nothing is written
 * before the context exists or outside debug mode.
 */
package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.ViewerManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends download events to a log file (viewer-log.txt in the app's files folder) in debug mode,
 * so a download run can be looked at afterwards. The file is started afresh past 512 KB.
 */
public class LogWriter {

    private static final String FILE_NAME = "viewer-log.txt";
    private static final long MAX_SIZE = 512 * 1024;

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Synchronized so lines from different threads are written one at a time.
     */
    public static synchronized void write(String line) {
        Context context = ViewerManager.getAppContext();
        if (context == null || !ViewerManager.getInstance().isDebugMode()) {
            return;
        }
        File file = getLogFile(context);
        // A missing file has length 0 and is created. At or past 524,288 bytes FileWriter opens
        // without append and truncates, so this line starts the new file.
        boolean append = file.length() < MAX_SIZE;
        // Locale.US keeps the timestamp digits ASCII under any device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            Logger.warn("LogWriter", "write failed " + e.getMessage());
        }
    }
}
