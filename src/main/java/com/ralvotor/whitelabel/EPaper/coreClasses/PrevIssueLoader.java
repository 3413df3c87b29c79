/*
 * Runs a blocking HTTP GET of one issue-list URL, as VolumeListActivity uses it from a background
 * thread. load reads the whole body as UTF-8, parses it as JSON and turns each object in the data
 * array into an EPaperTitle. Every failure (a status other than 200, a timeout, bad JSON or a
 * false status) ends in the same empty list, so an empty result stands for both "no issues" and
 * "failed".
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.core.log.AppLogger;

/**
 * Loads a title's previous issues from ALL_ISSUE_URL ({status, data: [issue...]}) on the calling
 * (background) thread. Any failure gives an empty list.
 */
public class PrevIssueLoader {

    private static final String TAG = "PrevIssueLoader";
    /**
     * Applied to both the connect and the read, so each phase waits at most about 20 seconds.
     */
    private static final int TIMEOUT_MS = 20000;

    private final Context context;
    private final String url;

    public PrevIssueLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public ArrayList<EPaperTitle> load() {
        ArrayList<EPaperTitle> issues = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, including other 2xx codes, returns the empty list without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return issues;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line breaks, which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            JSONObject response = new JSONObject(body.toString());
            if (!response.optBoolean("status")) {
                return issues;
            }
            JSONArray data = response.optJSONArray("data");
            // Two shapes are accepted: data as the array itself, or data as an object holding an
            // "issues" array.
            if (data == null && response.optJSONObject("data") != null) {
                data = response.optJSONObject("data").optJSONArray("issues");
            }
            // With neither shape the list stays empty.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        issues.add(new EPaperTitle(item));
                    }
                }
            }
        } catch (Exception e) {
            // Only logs the error. Every failure before the loop leaves the returned list empty.
            AppLogger.logDebugWithTag(TAG, "previous issues not loaded: " + e.getMessage());
        } finally {
            // Runs on every path, including both early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return issues;
    }
}
