/*
 * Fetches one page file over HTTP into local storage and records whether it ended up in place. The
 * constructor does all the work. If a non-empty page file already exists, it stops there.
 * Otherwise download streams the body into a per-thread part file, the part file is renamed over
 * the page file, and only then is the stale image removed. getPDFStatus reports the outcome
 * afterwards.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one page file, synchronously in the constructor (call it off the main thread). The
 * file is written beside sourcePath as a ".part" file and moved into place when complete, and the page's
 * old image (localPath) is deleted so it is rendered anew. A page file already in place is kept.
 */
public class PdfFileDownloader {

    private boolean pdfStatus;

    public PdfFileDownloader(Context context, String serverUrl, String pagePath, String localPath, String sourcePath) {
        File source = new File(sourcePath);
        // A zero-length file counts as missing, so an empty page file is fetched again. On this
        // early return the image at localPath is left alone.
        if (source.isFile() && source.length() > 0) {
            pdfStatus = true;
            return;
        }
        new File(pagePath).mkdirs();
        File parent = source.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // one part file per thread: the whole-volume loop and a page asked for on its own may
        // fetch the same page at once
        File part = new File(sourcePath + "." + Thread.currentThread().getId() + ".part");
        // renameTo runs only when download returned true, so a failed or empty transfer never
        // replaces the page file. For example, thread 12 fetching 3.pdf writes 3.pdf.12.part
        // first.
        pdfStatus = download(serverUrl, part) && part.renameTo(source);
        // On failure the part file is removed and any old image at localPath is kept.
        if (!pdfStatus) {
            part.delete();
        } else if (localPath != null) {
            new File(localPath).delete();
        }
        Logger.debug("PdfFileDownloader", "download " + serverUrl + " -> " + sourcePath + " : " + pdfStatus);
    }

    private static boolean download(String serverUrl, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            // Connecting waits at most 15 s. The 30 s read timeout applies to each blocking read,
            // not to the whole transfer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Only 2xx answers are read. A 304 gives 304/100 = 3 and a 404 gives 4, so both return
            // false.
            if (code / 100 != 2) {
                Logger.warn("PdfFileDownloader", serverUrl + " answered " + code);
                return false;
            }
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] chunk = new byte[16384];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    written += n;
                }
            }
            // A 200 with an empty body counts as failure, so no zero-length part file is renamed
            // into place.
            return written > 0;
        } catch (IOException e) {
            Logger.warn("PdfFileDownloader", serverUrl + " failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** True when the page file is in place. */
    public boolean getPDFStatus() {
        return pdfStatus;
    }
}
