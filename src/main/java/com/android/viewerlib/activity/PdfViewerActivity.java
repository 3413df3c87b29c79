/*
 * Drives the reading screen for one volume, from the page list arriving to taps on hotspots.
 * onCreate either reuses the dispatcher's last list or asks the server for one. onPdfListReady
 * then fills pages, stores each page's key in PluginSettings, restarts the sequential volume
 * download and shows the current page. refreshPage is the one place that draws a page: it decodes
 * the rendered image, sizes the frame and replaces the hotspot overlay, and otherwise asks
 * BestFitGenerator or a single-page download to produce the page. The broadcast handler, touch
 * handling and list adapter all share pages, currentPage and failedPages.
 */
package com.android.viewerlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.broadcast.RWBroadcastConstants;
import com.android.viewerlib.download.BestFitGenerator;
import com.android.viewerlib.download.PdfDownloader;
import com.android.viewerlib.download.PdfListDispatcher;
import com.android.viewerlib.download.PdfPaths;
import com.android.viewerlib.download.PerPdfDownloaderAsync;
import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.network.VolleyRequestHandler;
import com.android.viewerlib.plugin.PluginHandler;
import com.android.viewerlib.plugin.PluginOverlayView;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.ViewMetrics;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.disha.thedishaapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one volume (extras "volume_id", "preview"; opened by ViewerManager.openVolume). It fetches
 * the page list (PdfDownloader), lists the pages, downloads them all one after another
 * (PerPdfDownloaderAsync) and a page the reader picks at once (PdfDownloader.downloadPageWise),
 * shows each page's best-fit image with its hotspots (PluginOverlayView) and hands taps on the
 * page to PluginHandler. Download broadcasts (RWBroadcastConstants) update the list and show the
 * slow-network and error notices.
 */
public class PdfViewerActivity extends Activity implements PdfListDispatcher.PdfListListener {

    /**
     * Intent extras read in onCreate. A missing preview extra counts as false.
     */
    public static final String EXTRA_VOLUME_ID = "volume_id";
    public static final String EXTRA_PREVIEW = "preview";
    public static final String EXTRA_TYPE = "type";
    /**
     * Tag of the page-list Volley request, cancelled with it in onDestroy.
     */
    private static final String LIST_TAG = "load.vol.pdf.volley.tag";
    private static final String LOG_TAG = "PdfViewerActivity";

    protected String volumeId;
    protected boolean previewMode;
    protected final ArrayList<PdfItem> pages = new ArrayList<PdfItem>();
    protected String mode;
    /**
     * 1-based. It stays at 1 until a list arrives, and setCurrentPage and onPdfListReady keep it
     * within the list's range.
     */
    protected int currentPage = 1;
    /**
     * Pages whose download broadcast an error. They choose the failed label in the list, and they
     * make refreshPage fetch the page itself instead of waiting for the volume loop. A page leaves
     * the set on VIEWER_PAGE_READY, on a new single-page download, or when a new list arrives.
     */
    private final Set<Integer> failedPages = new HashSet<Integer>();

    protected FrameLayout pageContainer;
    protected FrameLayout pageFrame;
    protected ImageView pageImage;
    protected ProgressBar pageProgress;
    protected ListView pageList;
    protected TextView noticeView;
    protected PluginOverlayView overlay;
    private PageListAdapter adapter;
    /**
     * The sequential whole-volume download. Each new list cancels it and replaces it.
     */
    private PerPdfDownloaderAsync volumeDownload;
    /**
     * A single thread, so on-demand page downloads run one at a time, in the order they were
     * requested.
     */
    private ExecutorService pageDownloads;
    /**
     * The image last shown, kept so layoutPageFrame can recompute the frame height when the
     * container width changes.
     */
    private Bitmap pageBitmap;
    /**
     * Created on the first gallery and reused, with its cache, for every later gallery.
     */
    private ImageLoader galleryLoader;
    /**
     * Where the current touch started, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float downX;
    private float downY;
    /**
     * Guards unregisterReceiver in onDestroy, which throws for a receiver never registered, as
     * happens when onCreate finished early without a volume id.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwarding to a protected method lets subclasses override the handling.
            onViewerBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_pdf_activity);
        pageContainer = (FrameLayout) findViewById(R.id.viewer_page_container);
        pageFrame = (FrameLayout) findViewById(R.id.viewer_page_frame);
        pageImage = (ImageView) findViewById(R.id.viewer_page_image);
        pageProgress = (ProgressBar) findViewById(R.id.viewer_page_progress);
        pageList = (ListView) findViewById(R.id.viewer_page_list);
        noticeView = (TextView) findViewById(R.id.viewer_notice);

        // Initialises the manager from this activity when the host app has not done so before
        // opening the viewer.
        if (ViewerManager.getAppContext() == null) {
            ViewerManager.init(this);
        }
        volumeId = getIntent().getStringExtra(EXTRA_VOLUME_ID);
        previewMode = getIntent().getBooleanExtra(EXTRA_PREVIEW, false);
        // Without a volume there is nothing to show. The activity finishes before any receiver,
        // listener or executor is set up, which is why onDestroy checks each of them.
        if (volumeId == null) {
            Logger.warn(LOG_TAG, "no volume id");
            finish();
            return;
        }
        // Opening a different volume resets the shared settings and clears the dispatcher, so the
        // previous volume's cached list is not reused below. Reopening the same volume keeps both.
        if (!volumeId.equals(PluginSettings.getVolumeId())) {
            PluginSettings.setVolumeId(volumeId);
            PluginSettings.setEditionName(volumeId);
            PdfListDispatcher.clear();
        }

        adapter = new PageListAdapter();
        pageList.setAdapter(adapter);
        pageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are 0-based and pages 1-based, so row 0 opens page 1.
                setCurrentPage(position + 1);
                refreshPage();
            }
        });
        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onPageTouch(event);
            }
        });
        pageContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a width change alters the frame height that layoutPageFrame derives from
                // it, so height-only changes are ignored.
                if (right - left != oldRight - oldLeft) {
                    // not inside this layout pass
                    pageContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutPageFrame();
                        }
                    });
                }
            }
        });
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNotice();
            }
        });
        // Created before any list is handled, because onPdfListReady below can call refreshPage
        // and, through it, downloadPage at once.
        pageDownloads = Executors.newSingleThreadExecutor();

        // a new viewer starts a fresh slow-network check
        PdfDownloader.removeSlowNetworkTimer();
        PluginSettings.isViewerOpened = true;
        PluginSettings.isSlowNetworkChecked = false;
        // Registered before the list is loaded, so a VIEWER_LIST_NOT_AVAILABLE sent for the
        // request below reaches this activity.
        registerViewerReceiver();
        // The listener is set before the cached list is read. A list that is already known is
        // shown by the check below, and a later one arrives through onPdfListReady.
        PdfListDispatcher.setListener(this);

        // When the volume changed, the dispatcher was cleared above. A non-empty list here is
        // therefore shown at once, without a request.
        ArrayList<PdfItem> known = PdfListDispatcher.getLastList();
        if (known != null && !known.isEmpty()) {
            onPdfListReady(known, PdfListDispatcher.getLastMode());
        } else {
            loadPageList();
        }
    }

    /**
     * Listens only for the four viewer actions. From API 33 the flag can be passed, and
     * RECEIVER_NOT_EXPORTED stops other apps from delivering to this receiver.
     */
    private void registerViewerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RWBroadcastConstants.VIEWER_LIST_NOT_AVAILABLE);
        filter.addAction(RWBroadcastConstants.VIEWER_PDF_DOWNLOADED_ERROR);
        filter.addAction(RWBroadcastConstants.VIEWER_NETWORK_SLOW);
        filter.addAction(RWBroadcastConstants.VIEWER_PAGE_READY);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
        receiverRegistered = true;
    }

    /** Asks the server for the page list; it arrives in onPdfListReady. */
    protected void loadPageList() {
        // The progress mark stays until a page image is shown or a failure hides it.
        pageProgress.setVisibility(View.VISIBLE);
        PdfDownloader downloader = new PdfDownloader(getApplicationContext(), false);
        downloader.setVolumeName(volumeId);
        downloader.setIssueFolder(PdfPaths.getStorageFolder(volumeId));
        downloader.setDownloadUrl(ViewerManager.getInstance().getPageListUrl(this, volumeId, previewMode));
        // Only a failure to start the request is caught here. The broadcast handler shows the same
        // notice when VIEWER_LIST_NOT_AVAILABLE arrives.
        try {
            downloader.startDownloadProcess();
        } catch (RWException e) {
            Logger.warn(LOG_TAG, "startDownloadProcess " + e.getMessage());
            pageProgress.setVisibility(View.GONE);
            showNotice(getString(R.string.viewer_list_not_available));
        }
    }

    /** The page list: list the pages, start downloading the whole volume, show the current page. */
    @Override
    public void onPdfListReady(ArrayList<PdfItem> pdfList, String mode) {
        Logger.debug(LOG_TAG, "onPdfListReady " + pdfList.size() + " mode " + mode);
        // The incoming list is copied, not kept, so later changes to pdfList do not reach the
        // adapter.
        pages.clear();
        pages.addAll(pdfList);
        this.mode = mode;
        // Error marks belong to the previous list, so they are dropped.
        failedPages.clear();
        // Keys are stored 1-based: pages.get(0)'s key goes under page 1. A key that PluginSettings
        // rejects is logged, and the remaining keys are still stored.
        for (int i = 0; i < pages.size(); i++) {
            try {
                PluginSettings.setPdfKey(i + 1, pages.get(i).getKey());
            } catch (RWException e) {
                Logger.warn(LOG_TAG, e.getMessage());
            }
        }
        adapter.notifyDataSetChanged();
        // A running download for an earlier list is cancelled so it does not run beside the new
        // one.
        if (volumeDownload != null) {
            volumeDownload.cancel(true);
        }
        // no page is downloading until the new loop sets its first one
        PdfDownloader.currentDownloadingPage = 0;
        // The loop gets its own copy of pages, so a later pages.clear() here cannot change the
        // list it iterates.
        volumeDownload = new PerPdfDownloaderAsync(getApplicationContext(), volumeId, new ArrayList<PdfItem>(pages), false);
        volumeDownload.execute();
        // A page kept from before that lies beyond the new list restarts at page 1 instead of
        // being clamped. For example, page 12 with an 8-page list shows page 1.
        if (currentPage > pages.size()) {
            currentPage = 1;
        }
        refreshPage();
    }

    /**
     * Runs on the main thread, because the receiver was registered without a handler. Page 0 means
     * the broadcast carried no pagenum, and it matches no page.
     */
    protected void onViewerBroadcast(Intent intent) {
        String action = intent.getAction();
        int page = intent.getIntExtra("pagenum", 0);
        if (RWBroadcastConstants.VIEWER_PAGE_READY.equals(action)) {
            // Every ready page clears its error mark and gets a new label, but only the page on
            // screen is redrawn.
            failedPages.remove(page);
            adapter.notifyDataSetChanged();
            // Any slow-network or error notice is hidden as soon as any page becomes ready.
            hideNotice();
            if (page == currentPage) {
                refreshPage();
            }
        } else if (RWBroadcastConstants.VIEWER_PDF_DOWNLOADED_ERROR.equals(action)) {
            // Other pages only get the failed label, and refreshPage downloads them itself when
            // they are shown. Only the page on screen loses its progress mark and shows a notice.
            failedPages.add(page);
            adapter.notifyDataSetChanged();
            if (page == currentPage) {
                pageProgress.setVisibility(View.GONE);
                showNotice(getString(R.string.viewer_page_error, page));
            }
        } else if (RWBroadcastConstants.VIEWER_NETWORK_SLOW.equals(action)) {
            // Shown whatever page is downloading, and stays until tapped or a page becomes ready.
            showNotice(getString(R.string.viewer_network_slow));
        } else if (RWBroadcastConstants.VIEWER_LIST_NOT_AVAILABLE.equals(action)) {
            pageProgress.setVisibility(View.GONE);
            showNotice(getString(R.string.viewer_list_not_available));
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Pages run from 1 to the list's size. */
    public void setCurrentPage(int page) {
        // With no list yet there is no upper bound, so the value is stored unclamped. With 10
        // pages, 0 becomes 1 and 11 becomes 10.
        if (!pages.isEmpty()) {
            page = Math.max(1, Math.min(pages.size(), page));
        }
        currentPage = page;
    }

    /**
     * Shows the current page: its image when rendered, else a progress mark while the page file is
     * rendered or downloaded first.
     */
    public void refreshPage() {
        // isFinishing keeps a late broadcast or swipe from drawing into an activity that is
        // closing.
        if (pages.isEmpty() || isFinishing()) {
            return;
        }
        // Rows are 0-based, so page 3 checks row 2.
        pageList.setItemChecked(currentPage - 1, true);
        File image = new File(PdfPaths.getLocalPath(volumeId, currentPage));
        // A missing file and one that cannot be decoded both give null, and both go down the
        // render or download path below.
        Bitmap bitmap = image.isFile() ? BitmapFactory.decodeFile(image.getPath()) : null;
        if (bitmap != null) {
            pageImage.setImageBitmap(bitmap);
        } else {
            pageImage.setImageDrawable(null);
        }
        // Stored before layoutPageFrame, which reads it to size the frame.
        pageBitmap = bitmap;
        layoutPageFrame();

        // Each call builds a fresh overlay for the current page. The old one is removed first so
        // overlays do not stack.
        if (overlay != null) {
            pageFrame.removeView(overlay);
        }
        overlay = new PluginOverlayView(this, currentPage);
        overlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A replaced overlay could still report its layout. The check keeps only the
                // current overlay's size, given with zero offset until onPluginOverlayDraw
                // supplies the clip.
                if (v == overlay) {
                    ViewMetrics.set(right - left, bottom - top, 0, 0);
                }
            }
        });
        pageFrame.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Once the image is shown, nothing needs to be fetched.
        if (bitmap != null) {
            pageProgress.setVisibility(View.GONE);
            return;
        }
        pageProgress.setVisibility(View.VISIBLE);
        // If the source file is there but not its image, the page goes to the head of the render
        // queue. Otherwise the page is fetched directly only if it failed before or the volume
        // loop is not about to reach it. With the loop at page 4, page 5 is left to the loop and
        // page 9 is fetched now.
        if (PerPdfDownloaderAsync.isPageDownloaded(this, currentPage)) {
            BestFitGenerator.enqueuePage(getApplicationContext(), currentPage);
        } else if (failedPages.contains(currentPage) || !volumeLoopWillFetch(currentPage)) {
            downloadPage(currentPage);
        }
    }

    /** The whole-volume download is running and is at the page or one before it. */
    private boolean volumeLoopWillFetch(int page) {
        // currentDownloadingPage is static and is reset to 0 for each new list. Right after a list
        // arrives, only page 1 counts as coming: 0 + 1.
        return volumeDownload != null && !volumeDownload.isCancelled()
                && volumeDownload.getStatus() != AsyncTask.Status.FINISHED
                && page <= PdfDownloader.currentDownloadingPage + 1;
    }

    /** Downloads one page now, beside the whole-volume download. */
    protected void downloadPage(final int page) {
        // Out-of-range pages, and calls made after onDestroy's shutdownNow, are dropped. Calling
        // execute on a shut-down executor would throw.
        if (page < 1 || page > pages.size() || pageDownloads.isShutdown()) {
            return;
        }
        // Index page - 1 turns the 1-based page into a list index. The key, volume id and
        // application context are read now, so the worker reads no activity fields.
        final String key = pages.get(page - 1).getKey();
        final String volume = volumeId;
        final Context app = getApplicationContext();
        // The retry starts without an error mark. A new VIEWER_PDF_DOWNLOADED_ERROR adds it back.
        failedPages.remove(page);
        pageDownloads.execute(new Runnable() {
            @Override
            public void run() {
                new PdfDownloader(app, false).downloadPageWise(volume, page, key);
            }
        });
    }

    /** The page fills the width, at its image's proportions, centred; without an image it fills the view. */
    private void layoutPageFrame() {
        // The width is 0 before the first layout. The frame then fills the view until the layout
        // listener in onCreate calls this method again.
        int width = pageContainer.getWidth();
        FrameLayout.LayoutParams params;
        if (pageBitmap == null || width == 0 || pageBitmap.getWidth() == 0) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else {
            // Height follows the image's ratio. A 1000×1500 image in a 720 px wide container gives
            // a 1080 px tall frame.
            int height = Math.round((float) width * pageBitmap.getHeight() / pageBitmap.getWidth());
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
        }
        pageFrame.setLayoutParams(params);
    }

    /** A tap (little movement) goes to the hotspots; a horizontal swipe turns the page. */
    protected boolean onPageTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN must return true, or the container receives no ACTION_UP for this
                // gesture.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // The system touch slop, in pixels. A tap stays within it on both axes.
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    handleTap(event.getX(), event.getY());
                } else if (Math.abs(dx) > 4 * slop && Math.abs(dx) > Math.abs(dy) && !pages.isEmpty()) {
                    // At the first or last page setCurrentPage clamps the value, so refreshPage
                    // simply redraws the same page.
                    setCurrentPage(currentPage + (dx < 0 ? 1 : -1));
                    refreshPage();
                }
                return true;
            default:
                // Every other event is consumed too, so the container keeps the whole gesture.
                return true;
        }
    }

    /** x and y are in the page view's coordinates (the full viewer area, page centred in it). */
    protected void handleTap(float x, float y) {
        // Subclasses can change the coordinate base; ImageViewerActivity measures from the page
        // frame.
        PluginHandler.checkPdfClick(this, currentPage, x, y);
    }

    /** The overlay reports its drawn size and scroll offset before it draws the hotspots. */
    public void onPluginOverlayDraw(Rect clip, int width, int height) {
        // Replaces the size set by the overlay's layout listener, now with the clip's left and top
        // as the scroll offset.
        ViewMetrics.set(width, height, clip.left, clip.top);
    }

    public void openUri(String uri) {
        // With no app able to open the link, the notice is shown instead of a crash.
        startView(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** A full link, or a bare video id for the YouTube app. */
    public void playYoutubeVideo(String video) {
        // Any text containing "://" is treated as a full link. Otherwise it is taken as a bare id
        // and given the vnd.youtube scheme.
        Uri uri = video.contains("://") ? Uri.parse(video) : Uri.parse("vnd.youtube:" + video);
        startView(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void playUploadedVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set together, because setData alone clears the type and setType alone
        // clears the data.
        intent.setDataAndType(Uri.parse(url), "video/*");
        startView(intent);
    }

    /** The gallery's images side by side in a dialog. */
    public void openGallery(ArrayList<String> images) {
        // Null or empty lists open nothing.
        if (images == null || images.isEmpty()) {
            return;
        }
        if (galleryLoader == null) {
            // The LruCache counts entries, since its default sizeOf is 1, so it holds up to 20
            // images whatever their byte size.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            galleryLoader = new ImageLoader(VolleyRequestHandler.getRequestQueue(this), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each image gets a square four fifths of the screen width: 864 px on a 1080 px wide
        // screen.
        int size = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        for (String url : images) {
            NetworkImageView image = new NetworkImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageUrl(url, galleryLoader);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        scroll.addView(row);
        // A button with a null listener just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setView(scroll)
                .setPositiveButton(R.string.viewer_gallery_close, null)
                .show();
    }

    private void startView(Intent intent) {
        // Every external intent goes through here, so a missing handler always ends in the no-app
        // notice.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showNotice(getString(R.string.viewer_no_app));
        }
    }

    /** As a bar at the bottom with the snack-bar setting on (tap to close), else as a toast. */
    protected void showNotice(String text) {
        if (ViewerManager.getInstance().isSnackBarEnabled()) {
            // The bar stays until it is tapped, through the click listener set in onCreate, or
            // until any page becomes ready.
            noticeView.setText(text);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    protected void hideNotice() {
        // Toasts are not affected; they time out on their own.
        noticeView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Each step below is guarded, because onCreate may have finished early without a volume
        // id, before the receiver, download or executor existed.
        PluginSettings.isViewerOpened = false;
        PdfListDispatcher.removeListener(this);
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
        if (volumeId != null) {
            // The slow-network timer and the page-list request belong to a started viewer, which
            // exists only with a volume id.
            PdfDownloader.removeSlowNetworkTimer();
            VolleyRequestHandler.cancel(this, LIST_TAG);
        }
        if (volumeDownload != null) {
            // cancel(true) can interrupt the running whole-volume loop. shutdownNow drops queued
            // single-page downloads and interrupts the running one.
            volumeDownload.cancel(true);
        }
        if (pageDownloads != null) {
            pageDownloads.shutdownNow();
        }
        super.onDestroy();
    }

    /** One row per page with its download state. */
    private class PageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public PdfItem getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so page N has id N - 1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, else inflates the platform's activated
            // row layout.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(PdfViewerActivity.this)
                    .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
            int page = position + 1;
            int label;
            // Labels are checked in order: a rendered image wins over an error mark, which wins
            // over a downloaded source file. A page that failed once and later got its image
            // therefore shows as ready.
            if (new File(PdfPaths.getLocalPath(volumeId, page)).isFile()) {
                label = R.string.viewer_page_label;
            } else if (failedPages.contains(page)) {
                label = R.string.viewer_page_failed;
            } else if (new File(PdfPaths.getSourcePath(volumeId, page)).isFile()) {
                label = R.string.viewer_page_downloaded;
            } else {
                label = R.string.viewer_page_waiting;
            }
            row.setText(getString(label, page));
            return row;
        }
    }
}
