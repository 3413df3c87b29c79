/*
 * Fetches a volume's PDF list over Volley and hands the reply to PdfDownloaderAsync, or hands it
 * null after an error; that task builds the list and passes it on through deliverPdfList. The
 * class also downloads single pages as combined PDFs, then either broadcasts an error or queues
 * the page with BestFitGenerator. A static Handler timer compares the shared
 * currentDownloadingPage between ticks seven seconds apart and broadcasts VIEWER_NETWORK_SLOW when
 * the value has not moved. The context, forceRefresh flag and timer state are static, so each new
 * instance replaces them for all callers. setVolumeName, setIssueFolder and setDownloadUrl must
 * all be called before startDownloadProcess.
 */
package com.android.viewerlib.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.viewerlib.broadcast.RWBroadcastConstants;
import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.network.VolleyRequestHandler;
import com.android.viewerlib.network.VolleyResponseListener;
import com.android.viewerlib.utility.LogWriter;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.RWException;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class PdfDownloader implements VolleyResponseListener {
    /**
     * Static but set from the constructor, so the timer and every instance use the context of the
     * most recently created PdfDownloader.
     */
    private static Context context;
    private static String logTag = "com.ralvotor.app.viewer.PdfDownloader";

    private static boolean forceRefresh = false;


    // timer module to show slow network
    private static Handler handler = new Handler();
    /**
     * Page number seen at the previous tick; 0 means no timer is running, which downloadSinglePage
     * checks before starting one.
     */
    private static int timerPageNum = 0;
    /**
     * Written by setCurrentDownloadingPage before each page and set to 10000 when a whole run
     * ends; the timer reads it on each tick.
     */
    public static int currentDownloadingPage;
    /**
     * Traced: a first tick with timerPageNum 0 and current page 1 stores 1 and reposts after 7000
     * ms. If the next tick still sees 1, the slow broadcast goes out and the timer stops; if it
     * sees 3, it stores 3 and waits again; 10000 stops it quietly. If the current page is still 0
     * on the first tick, the values already match and the broadcast goes out at once.
     */
    private static Runnable slowNetworkTimer = new Runnable() {
        @Override
        public void run() {
            Logger.debug(getLogTag(), "TimerSlowNetwork timer_page_num " + timerPageNum + " currentDownloadingPage " + currentDownloadingPage);
            // 10000 marks the per-pdf download as finished
            if (timerPageNum == currentDownloadingPage && currentDownloadingPage != 10000) {
                Logger.debug(getLogTag(), "TimerSlowNetwork sending  broadcast >> VIEWER_NETWORK_SLOW and removing timer");
                Intent intent = new Intent(RWBroadcastConstants.VIEWER_NETWORK_SLOW);
                context.sendBroadcast(intent);
                // Removing the timer resets timerPageNum to 0, so one timer run sends at most one
                // slow broadcast.
                removeSlowNetworkTimer();
            } else {
                if (currentDownloadingPage == 10000) {
                    removeSlowNetworkTimer();
                } else {
                    timerPageNum = currentDownloadingPage;
                    Logger.debug(getLogTag(), "TimerSlowNetwork timer started again timer_page_num " + timerPageNum);
                    // The Runnable reposts itself, so the chain continues until a page stalls or
                    // the value reaches 10000.
                    handler.postDelayed(slowNetworkTimer, 7000L);
                }
            }
        }
    };

    private String downloadUrl;
    private String volumeName;

    /**
     * Stores context and forceRefresh in the static fields; volume name, issue folder and URL stay
     * null until their setters run.
     */
    public PdfDownloader(Context context, boolean forceRefresh) {
        ArrayList<PdfItem> pdfUrlList = new ArrayList<PdfItem>();
        this.context = context;
        this.forceRefresh = forceRefresh;
        Logger.debug(logTag, " PdfDownloader constructor");
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Cancels any pending tick and resets timerPageNum to 0, which lets downloadSinglePage start a
     * new timer later. That restart also needs PluginSettings.isSlowNetworkChecked to be false,
     * and this class only ever sets that flag to true.
     */
    public static void removeSlowNetworkTimer() {
        Logger.debug(logTag, "TimerSlowNetwork removeCallback");
        timerPageNum = 0;
        handler.removeCallbacks(slowNetworkTimer);

    }

    /**
     * Static, so PdfDownloaderAsync can pass the finished list and its mode without holding a
     * PdfDownloader.
     */
    public static void deliverPdfList(ArrayList<PdfItem> pdfList, String mode) {
        PdfListDispatcher.dispatch(pdfList, mode);
    }

    /**
     * Reads volumeName, issueFolder and the static forceRefresh at call time; with a null payload,
     * PdfLoader can only use its cached list file.
     */
    private void startLoadTask(JSONObject _reqPayload) {
        PdfDownloaderAsync contentDownloader = new PdfDownloaderAsync(context, volumeName, issueFolder, _reqPayload, forceRefresh);//called after getting the url list
        contentDownloader.execute();  //Calling PdfDownloaderAsync for loading the PdfList
    }

    @Override
    public void onVolleyResponse(JSONObject response, String volleyObjectTag) {
        // Only the tag sent by startDownloadProcess is acted on; replies for other tags are
        // ignored.
        if (volleyObjectTag.equalsIgnoreCase("load.vol.pdf.volley.tag")) {
            startLoadTask(response);
        }
    }

    @Override
    public void onVolleyFinish() {

    }


    @Override
    public void onVolleyError(VolleyError errorResponse, String volleyObjectTag) {
        // A failed request still runs the load, with a null payload, so a previously cached list
        // can still be delivered.
        if (volleyObjectTag.equalsIgnoreCase("load.vol.pdf.volley.tag")) {
            startLoadTask(null);

        }
    }

    /**
     * Set through setIssueFolder; startDownloadProcess refuses to run while it is null.
     */
    String issueFolder;

    public void setIssueFolder(String folderName) {
        this.issueFolder = folderName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * Does the same download as downloadSinglePage but without the slow-network timer or the
     * LogWriter entries; a successful page goes to BestFitGenerator.enqueuePage rather than
     * checkQueueAndEnqueue.
     */
    public void downloadPageWise(String volumeId, int page_num, String pdfKey) {
        try {
            Logger.log(logTag + "setting pdf page wise !!!!!!!!!!!page_num!!!!!!!!!!!!!!!pdfList.get(i).getKey()" + page_num + "!!!!" + pdfKey);
            // A failure to record the key is only logged, and the download still goes ahead.
            PluginSettings.setPdfKey(page_num, pdfKey);
        } catch (RWException e) {
            Logger.log(logTag + " RWException :: e.message " + e.getMessage());
        }
        // Example: volume "v1" and key "k" give the page-file base followed by
        // "v1/k-combined.pdf".
        String serverUrl = PdfPaths.getPageFileBase() + volumeId + "/" + pdfKey + "-combined.pdf";


        Logger.debug(logTag, "downloadSinglePage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + page_num);

        String localPath = PdfPaths.getLocalPath(volumeId, page_num);
        String page_path = PdfPaths.getStorageFolder(volumeId);
        String source_path = PdfPaths.getSourcePath(volumeId, page_num);

        Intent intent = new Intent();

        Logger.log(logTag + " doInBackground :: download will happen now page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11111 " + page_num);
        // Built with the remote URL and the three local paths; its getPDFStatus result below
        // decides which branch runs.
        PdfFileDownloader _perPdf_ThumbLoader = new PdfFileDownloader(context, serverUrl, page_path, localPath, source_path);

        Logger.debug(logTag, "_perPdf_ThumbLoader.getPDFStatus !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + page_num);

        if (!_perPdf_ThumbLoader.getPDFStatus()) // pdf download is failed
        {
            Logger.log(logTag + " RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + page_num);
            intent.setAction(RWBroadcastConstants.VIEWER_PDF_DOWNLOADED_ERROR);
            // Receivers get the page number under "pagenum" and the cause under "ERROR_TYPE".
            intent.putExtra("pagenum", page_num);
            intent.putExtra("ERROR_TYPE", "network");
            context.sendBroadcast(intent);

        } else // downloaded pdf success
        {

            Logger.log(logTag + " downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + page_num);
            BestFitGenerator.enqueuePage(context, page_num);
        }
    }

    public void downloadSinglePage(String volumeId, int pageNo, String pdfKey) {

        Logger.debug(logTag, "downloadSinglePage" + "  starts timer_page_num = " + timerPageNum + " viewer opened = " + PluginSettings.isViewerOpened + " isSlowNetworkChecked = " + PluginSettings.isSlowNetworkChecked);
        // Starts the timer only when none is running (timerPageNum is 0), the viewer is open and
        // the check has not already run; setting isSlowNetworkChecked first keeps later pages from
        // starting another timer.
        if (timerPageNum == 0 && PluginSettings.isViewerOpened && !PluginSettings.isSlowNetworkChecked) {
            Logger.debug(logTag, "downloadSinglePage :: call to TimerSlowNetwork ");
            PluginSettings.isSlowNetworkChecked = true;
            //checking whether timer has expired or not..if so then only timer should start
            handler.post(slowNetworkTimer);

        }
        try {
            Logger.log(logTag + " downloadSinglePage setting pdf page wise >>>>>>page_num>>>>>" + "pdfList.get(i).getKey()" + pageNo + "!!!!" + pdfKey);
            PluginSettings.setPdfKey(pageNo, pdfKey);
        } catch (RWException e) {
            Logger.log(logTag + " downloadSinglePage RWException :: e.message " + e.getMessage());
        }
        // Same URL form as in downloadPageWise.
        String serverUrl = PdfPaths.getPageFileBase() + volumeId + "/" + pdfKey + "-combined.pdf";

        Logger.debug(logTag, "downloadSinglePage >>>>>>>>>>>>>>>>>>>>>>>>>" + pageNo);

        String localPath = PdfPaths.getLocalPath(volumeId, pageNo);
        String page_path = PdfPaths.getStorageFolder(volumeId);
        String source_path = PdfPaths.getSourcePath(volumeId, pageNo);

        Intent intent = new Intent();

        Logger.log(logTag + " downloadSinglePage doInBackground :: download will happen now page_num>>>>>>>>>>>>!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>.. " + pageNo);
        PdfFileDownloader _perPdf_ThumbLoader = new PdfFileDownloader(context, serverUrl, page_path, localPath, source_path);

        Logger.debug(logTag, " downloadSinglePage _perPdf_ThumbLoader.getPDFStatus >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + pageNo);

        if (!_perPdf_ThumbLoader.getPDFStatus()) { // pdf download is failed

            Logger.log(logTag + " downloadSinglePage RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! " + pageNo);
            // The failure is also written to LogWriter, which downloadPageWise does not do.
            LogWriter.write("ERROR PdfDownloader :: downloadSinglePage : page_no " + pageNo + " Pdf VIEWER_PDF_DOWNLOADED_ERROR");
            intent.setAction(RWBroadcastConstants.VIEWER_PDF_DOWNLOADED_ERROR);
            intent.putExtra("pagenum", pageNo);
            intent.putExtra("ERROR_TYPE", "network");
            context.sendBroadcast(intent);

        } else // downloaded pdf success
        {

            Logger.log(logTag + " bestfitgenerator checkqueue downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! " + pageNo);
            LogWriter.write("PdfDownloader :: downloadSinglePage : page_no " + pageNo + " Pdf downloaded");
            // Success goes through checkQueueAndEnqueue, whereas downloadPageWise calls
            // enqueuePage directly.
            BestFitGenerator.checkQueueAndEnqueue(context, pageNo);
        }
    }

    /**
     * These accessors are instance methods over the static field, so all PdfDownloader objects and
     * the timer share one value.
     */
    public int getCurrentDownloadingPage() {
        return currentDownloadingPage;
    }

    public void setCurrentDownloadingPage(int page) {
        currentDownloadingPage = page;
    }

    /**
     * Throws RWException with code 404 if volumeName, issueFolder or downloadUrl is unset.
     * Otherwise it sends the request, and the reply arrives later through onVolleyResponse or
     * onVolleyError, either of which starts the list load.
     */
    public void startDownloadProcess() throws RWException {
        if (volumeName == null || issueFolder == null || downloadUrl == null) {
            throw new RWException(404, "Some values are null");
        }
        Logger.debug(logTag, "download_process_start now for volume 5" + "  start_download");
        VolleyRequestHandler mVolleyRequestHandler = new VolleyRequestHandler(context, this);
        mVolleyRequestHandler.handleVolleyRequests(this.downloadUrl, Boolean.TRUE, "load.vol.pdf.volley.tag");//calling handleVolleyRequests
    }


}
