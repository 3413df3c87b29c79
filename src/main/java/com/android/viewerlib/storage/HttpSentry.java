/*
 * Stores the page list json of one volume, optionally after a round trip to a server. The
 * constructor only records the url, volume and issue folder. sendRequest picks the json (the body
 * or the post answer), makes the issue folder, and writes pdflist.json through PdfPaths and
 * StorageHelper. post does the HTTP work and returns null on any failure, which sendRequest turns
 * into false.
 */
package com.android.viewerlib.storage;

import android.content.Context;

import com.android.viewerlib.download.PdfPaths;
import com.android.viewerlib.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a volume's page list json in storage. sendRequest stores the given json as the volume's
 * list file; with a url it posts the json there first and stores the server's answer instead.
 */
public class HttpSentry {

    private final String url;
    private final String volumeName;
    private final String issueFolder;

    public HttpSentry(Context context, String url, String volumeName, String issueFolder) {
        this.url = url;
        this.volumeName = volumeName;
        this.issueFolder = issueFolder;
    }

    /** True when the list file has been written. */
    public boolean sendRequest(Context context, String body) {
        String json = body;
        if (url != null) {
            // With a url the body is replaced by the answer, so a failed post stores nothing and
            // the old list file stays.
            json = post(url, body);
        }
        // A null body with no url also ends here.
        if (json == null || volumeName == null) {
            return false;
        }
        if (issueFolder != null) {
            File folder = new File(issueFolder);
            // A relative issue folder is placed under the viewer folder.
            if (!folder.isAbsolute()) {
                folder = new File(StorageHelper.getRoot(context), issueFolder);
            }
            folder.mkdirs();
        }
        File listFile = new File(PdfPaths.getPdfListJsonPath(volumeName));
        boolean written = StorageHelper.writeText(listFile, json);
        Logger.debug("HttpSentry", "sendRequest stored list " + listFile + " " + written);
        return written;
    }

    private static String post(String address, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body has to be written and its stream closed before getResponseCode, which sends
            // the request and reads the status. A null body posts zero bytes.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                Logger.warn("HttpSentry", "post " + address + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // The answer is decoded as UTF-8 whatever charset the server declares.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Logger.warn("HttpSentry", "post " + address + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
