package com.android.viewerlib.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.broadcast.RWBroadcastConstants;
import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds the PDF list off the main thread by running PdfLoader. Back on the main thread, it passes
 * a non-empty list and its mode to PdfDownloader.deliverPdfList, or otherwise broadcasts
 * VIEWER_LIST_NOT_AVAILABLE.
 */
public class PdfDownloaderAsync extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String volume_path;
    private String issueDownloadFolder;
    private JSONObject reqPayload = null;
    private String logTag;
    private String mode;
    private boolean forceRefresh;
    /**
     * Replaced in doInBackground with PdfLoader's shared static list; null there means the load or
     * the parse failed.
     */
    ArrayList<PdfItem> pdfList = new ArrayList<PdfItem>();

    public PdfDownloaderAsync(Context context, String volume_path, String issueFolder, JSONObject reqPayload, boolean forceRefresh) {

        this.context = context;
        this.volume_path = volume_path;
        this.issueDownloadFolder = issueFolder;
        this.reqPayload = reqPayload;
        this.forceRefresh = forceRefresh;

    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.log("com.ralvotor.app.v3.viewer.PdfDownloaderAsync doInBackground :: starts " + volume_path + "  " + issueDownloadFolder + "  " + logTag);
        // The cached list file is located from PluginSettings.getVolumeId(), not from volume_path;
        // the two are separate inputs.
        String page_json_path = PdfPaths.getPdfListJsonPath(PluginSettings.getVolumeId());
        // The constructor does the whole fetch and parse synchronously, which is why it runs on
        // the background thread.
        PdfLoader pdfLoaderObj = new PdfLoader(context, volume_path, issueDownloadFolder, page_json_path, reqPayload, forceRefresh);

        pdfList = PdfLoader.getPdfList();
        mode = pdfLoaderObj.getMode();
        return null;

    }


    @Override
    protected void onPostExecute(Void result) {
        // A null list and an empty list are treated alike.
        if (pdfList != null && pdfList.size() > 0) {
            Logger.debug("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute available PdfList size >>" + pdfList.size());
            PdfDownloader.deliverPdfList(pdfList, mode);
        } else {
            Logger.debug("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute  VIEWER_LIST_NOT_AVAILABLE  sending broadcast");
            Intent intent = new Intent(RWBroadcastConstants.VIEWER_LIST_NOT_AVAILABLE);
            context.sendBroadcast(intent);
        }

    }


}
