package com.android.viewerlib.download;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;

/**
 * Downloads each page of the given list in order on a background thread, numbering pages from 1.
 * Just before each page it publishes the number to PdfDownloader's shared currentDownloadingPage,
 * which the slow-network timer watches. Cancellation is checked before each page; a run that
 * finishes sets the 10000 marker and retries BestFitGenerator's queue.
 */
public class PerPdfDownloaderAsync extends AsyncTask<Void, String, Void> {
    private static Context appContext;
    private PdfDownloader downloader;
    ArrayList<PdfItem> pdfList = new ArrayList<>();
    private boolean forceRefresh = false;
    private String bookId;

    public PerPdfDownloaderAsync(Context context, String bookId, ArrayList<PdfItem> pdfList, boolean forceRefresh) {
        this.appContext = context;
        this.forceRefresh = forceRefresh;
        this.bookId = bookId;
        this.pdfList = pdfList;
    }

    /**
     * Returns true when PdfPaths finds an existing file for the page's source path; the volume
     * comes from PluginSettings, not from a bookId.
     */
    public static boolean isPageDownloaded(Context c, int pageNo) {
        String filePath = PdfPaths.getSourcePath(PluginSettings.getVolumeId(), pageNo);
        String pdfPath = PdfPaths.getExistingPath(c, filePath);

        if (pdfPath != null) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!isCancelled()) {
            Logger.log("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync doInBackground :: starts  " + pdfList.size());
            downloader = new PdfDownloader(appContext, forceRefresh);
            for (int i = 0; i < pdfList.size(); ++i) {
                // A cancel stops the run between pages; a page already downloading finishes first.
                if (isCancelled()) {
                    Logger.warn("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync", " ContentDownloader PerPdfDownloaderAsync :: doInBackground  isCancelled after pdf # ");
                    return null;
                }
                // Set before the download call so the timer, which downloadSinglePage starts, sees
                // a nonzero page on its first tick.
                downloader.setCurrentDownloadingPage(i + 1);//Setting the current page of downloading progress

                downloader.downloadSinglePage(bookId, i + 1, pdfList.get(i).getKey());
            }
        }
        return null;
    }

    /**
     * AsyncTask skips this method after a cancel, so a cancelled run neither sets 10000 nor
     * retries the queue.
     */
    @Override
    protected void onPostExecute(Void result) {
        Logger.debug("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync", " bestfitgenerator onPostExecute retryProcessQueue ");
        downloader.setCurrentDownloadingPage(10000);// 10000 marks the per-pdf download as finished
        BestFitGenerator.getInstance().retryProcessQueue();

    }

}
