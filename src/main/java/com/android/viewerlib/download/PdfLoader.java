package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.serviceManager.ServiceManager;
import com.android.viewerlib.storage.HttpSentry;
import com.android.viewerlib.storage.StorageHelper;
import com.android.viewerlib.analytics.EventTracker;
import com.android.viewerlib.utility.Logger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the PDF list JSON from a cached file, or by sending the request payload through HttpSentry
 * and then reading the file at the same path, and parses it in the constructor. The object's
 * "mode" string becomes the mode, and the "key" of each entry in its "data" array becomes a
 * PdfItem; callers read both afterwards through getMode and the static getPdfList. A mode of "s"
 * deletes the cached list and asks ServiceManager to refresh the volume.
 */
public class PdfLoader {

    /**
     * Static and shared; each parse starts it at null, so a parse that fails leaves no list.
     */
    private static ArrayList<PdfItem> pdfList;
    private String mode;

    public PdfLoader(final Context context, String volumeName, String issueFolder, String _page_json_path, JSONObject reqPayload, boolean forceRefresh) {
        String _response = loadJsonData(context, volumeName, issueFolder, _page_json_path, reqPayload, forceRefresh);
        parseResponse(context, _response);
    }

    /**
     * Deletes the file StorageHelper resolves for the settings volume's list path, then a File
     * built directly from volumeName's list path; only the second delete's result is returned.
     */
    public static boolean deletePdfListJson(Context context, String volumeName) {
        String page_json_path = PdfPaths.getPdfListJsonPath(PluginSettings.getVolumeId());
        File file = StorageHelper.getFile(context, page_json_path);
        Logger.info("com.ralvotor.app.viewer.PdfLoader", " deletePDFListjson path  :: " + file);
        if (file != null) {
            file.delete();
        }
        File startJson = new File(PdfPaths.getPdfListJsonPath(volumeName));
        return startJson.delete();
    }

    public static ArrayList<PdfItem> getPdfList() {
        return pdfList;
    }

    private void parseResponse(Context _context, String response) {

        // If "mode" or "data" is missing, getString or getJSONArray throws before the list is
        // assigned, and the catch below swallows it.
        pdfList = null;
        try {
            JSONObject responseObject = new JSONObject(response);
            mode = responseObject.getString("mode");
            JSONArray jsonPdfList = responseObject.getJSONArray("data");
            pdfList = parsePdfList(jsonPdfList);

            Logger.log("com.ralvotor.app.viewer.PdfLoader handleJSON PdfLists " + pdfList.size());
            // The match is case-sensitive; any other mode keeps the cached file.
            if (mode.equals("s")) {
                boolean isJsonDeleted = deletePdfListJson(_context, PluginSettings.getVolumeId());
                // the pdf list json is only deleted when the mode is "s"
                Logger.info("PaperViewer", " json list File Deleted :: " + isJsonDeleted);
                new ServiceManager().refreshVolume(PluginSettings.getVolumeId());
            }
        } catch (Exception e) {
            Logger.log("com.ralvotor.app.viewer.PdfLoader Exception e " + e.getMessage());
        }
    }

    /**
     * Fills the static list in place as it goes. A non-object entry or an entry without "key"
     * stops the loop, and the items parsed before it are still returned. Example: entries keyed
     * "a" and "b" followed by one with no key give a two-item list.
     */
    private ArrayList<PdfItem> parsePdfList(JSONArray jArray) throws Exception {
        pdfList = new ArrayList<PdfItem>();

        try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject itemObject = jArray.getJSONObject(i);

                PdfItem pdfurl = new PdfItem();
                pdfurl.setKey(itemObject.getString("key"));
                pdfList.add(pdfurl);
            }
        } catch (Exception e) {
            Logger.error("com.ralvotor.app.viewer.PdfLoader parseJson :: Exception==" + e.toString());
        }

        return pdfList;
    }

    /**
     * Uses the cached file when it exists and forceRefresh is false. Otherwise it needs a payload
     * and a true result from sendRequest, after which the file at jsonPath is read. A missing
     * file, a false send or an exception leaves the result null, or whatever was read before the
     * exception.
     */
    public String loadJsonData(Context context, String volumeName, String issueFolder, String jsonPath, JSONObject reqPayload, boolean forceRefresh) {
        Logger.log("com.ralvotor.app.viewer.PdfLoader PdfLoader :getDataV2 path " + reqPayload + ">>" + jsonPath);
        File fileDir = StorageHelper.getFile(context, jsonPath);
        String response = null;
        if (fileDir != null && !forceRefresh) {
            response = EventTracker.readFile(context, fileDir);
        } else {
            try {
                // Without a payload the fetch branch returns null, which later makes parseResponse
                // fail and leaves the static list null.
                if (reqPayload != null) {
                    HttpSentry httpSentryInstance = new HttpSentry(context, null, volumeName, issueFolder);
                    if (httpSentryInstance.sendRequest(context, reqPayload.toString())) {
                        fileDir = StorageHelper.getFile(context, jsonPath);
                        if (fileDir == null) {
                            Logger.log("com.ralvotor.app.viewer.PdfLoader fileDir is null");
                            return response;
                        } else {
                            response = EventTracker.readFile(context, fileDir);
                            // A forced refresh deletes the fetched file after reading it, so the
                            // next non-forced load finds no cached copy and fetches again.
                            if (forceRefresh) {
                                try {
                                    fileDir.delete();
                                } catch (Exception logI) {

                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {

            }
        }

        return response;
    }

    public String getMode() {
        return mode;
    }

}
