/*
 * A process-wide singleton holding a page queue, a set of failed pages and one worker thread. The
 * two enqueue calls and retryProcessQueue change the queue only under the instance lock, then call
 * process, which starts the worker only when none is running. The worker drains the queue page by
 * page and clears running when it finds the queue empty, so a later enqueue starts a new run. The
 * volume id comes from PluginSettings when a page is rendered, not when it was queued.
 */
package com.android.viewerlib.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.broadcast.RWBroadcastConstants;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns downloaded page files into page images that fit the screen width (twice that with HD on),
 * one page at a time on its own thread, with PdfRenderer. Each image is saved at
 * PdfPaths.getLocalPath and announced with a VIEWER_PAGE_READY broadcast. Pages that fail to render
 * wait for retryProcessQueue.
 */
public class BestFitGenerator {

    private static final String TAG = "BestFitGenerator";
    /**
     * Caps both sides of a rendered image, which bounds a bitmap to 4096×4096 ARGB pixels, 64 MiB.
     */
    private static final int MAX_SIDE = 4096;
    private static BestFitGenerator instance;

    /**
     * One thread, so pages render strictly one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LinkedList<Integer> queue = new LinkedList<Integer>();
    /**
     * Insertion-ordered, so retries follow the order in which pages failed.
     */
    private final LinkedHashSet<Integer> failed = new LinkedHashSet<Integer>();
    /**
     * The context of the latest enqueue, used by the worker for display metrics and broadcasts.
     */
    private Context context;
    /**
     * True while a worker run is queued or active. It is set and cleared only under the instance
     * lock.
     */
    private boolean running = false;

    public static synchronized BestFitGenerator getInstance() {
        if (instance == null) {
            instance = new BestFitGenerator();
        }
        return instance;
    }

    /** A page the reader wants now: it goes to the head of the queue. */
    public static void enqueuePage(Context context, int pageNo) {
        BestFitGenerator generator = getInstance();
        synchronized (generator) {
            // The application context is kept instead of an activity, so the singleton does not
            // hold a closed viewer. The given context is used when there is no application
            // context.
            generator.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Integer.valueOf is needed, because remove(int) would remove by index. Removing first
            // keeps the page from being queued twice: queue [3, 7, 9] with page 7 becomes [7, 3,
            // 9].
            generator.queue.remove(Integer.valueOf(pageNo));
            generator.failed.remove(pageNo);
            generator.queue.addFirst(pageNo);
        }
        generator.process();
    }

    /** A page of the whole-volume download: it joins the end of the queue unless already there. */
    public static void checkQueueAndEnqueue(Context context, int pageNo) {
        BestFitGenerator generator = getInstance();
        synchronized (generator) {
            generator.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // A page already waiting keeps its place, even at the head where the reader put it.
            if (!generator.queue.contains(pageNo)) {
                generator.failed.remove(pageNo);
                generator.queue.addLast(pageNo);
            }
        }
        generator.process();
    }

    /** Puts the pages that failed to render back in the queue. */
    public void retryProcessQueue() {
        synchronized (this) {
            // Pages already queued are not added twice. The failed set is then emptied, so a page
            // that fails again re-enters it from the worker.
            for (Integer page : failed) {
                if (!queue.contains(page)) {
                    queue.addLast(page);
                }
            }
            failed.clear();
        }
        process();
    }

    private synchronized void process() {
        // context is null only before the first enqueue. The lock, shared with the worker's empty
        // check, means an enqueue either finds a run that will take the page or starts a new one.
        if (running || queue.isEmpty() || context == null) {
            return;
        }
        running = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    int page;
                    Context ctx;
                    synchronized (BestFitGenerator.this) {
                        if (queue.isEmpty()) {
                            // running is cleared under the same lock that found the queue empty,
                            // so a page added afterwards always finds running false and starts a
                            // new run.
                            running = false;
                            return;
                        }
                        page = queue.removeFirst();
                        ctx = context;
                    }
                    // Read for each page, so after a volume change the page numbers still queued
                    // are rendered for the new volume.
                    String volumeId = PluginSettings.getVolumeId();
                    // Without a volume id, the page counts as failed.
                    boolean ok = volumeId != null && render(ctx, volumeId, page);
                    if (ok) {
                        Intent intent = new Intent(RWBroadcastConstants.VIEWER_PAGE_READY);
                        intent.setPackage(ctx.getPackageName());
                        intent.putExtra("pagenum", page);
                        ctx.sendBroadcast(intent);
                    } else {
                        synchronized (BestFitGenerator.this) {
                            // A failed page stays out of the queue until retryProcessQueue or a
                            // fresh enqueue of the same page.
                            failed.add(page);
                        }
                    }
                }
            }
        });
    }

    /** Pages rendered in earlier runs are kept. */
    private static boolean render(Context context, String volumeId, int pageNo) {
        File image = new File(PdfPaths.getLocalPath(volumeId, pageNo));
        // An existing non-empty image counts as done, so enqueuing a rendered page again only
        // resends the ready broadcast.
        if (image.isFile() && image.length() > 0) {
            return true;
        }
        File source = new File(PdfPaths.getSourcePath(volumeId, pageNo));
        // No downloaded source yet counts as a failure, left for a later retry.
        if (!source.isFile()) {
            return false;
        }
        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            if (renderer.getPageCount() < 1) {
                return false;
            }
            // Each page file is rendered from its own first page.
            PdfRenderer.Page page = renderer.openPage(0);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The screen width, doubled with HD on and capped at 4096. A 1080 px screen with HD
            // gives 2160.
            int width = Math.min(MAX_SIDE, metrics.widthPixels * (ViewerManager.getInstance().isHdEnabled() ? 2 : 1));
            // Keeps the page's aspect ratio. A 612×792 page at 2160 wide gives a height of 2795.
            int height = Math.round((float) width * page.getHeight() / page.getWidth());
            // A very tall page is scaled down to 4096 high. For example, 2160 wide by 8000 high
            // becomes 1106 by 4096.
            if (height > MAX_SIDE) {
                width = Math.round((float) width * MAX_SIDE / height);
                height = MAX_SIDE;
            }
            // Math.max keeps both sides at least 1, which createBitmap requires.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            // The background is made white because rendering does not clear the bitmap;
            // transparent parts of the page would otherwise stay transparent in the PNG.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Closed here, before the renderer is closed in finally, because the renderer must
            // have no page open when it closes.
            page.close();
            image.getParentFile().mkdirs();
            // The PNG is written to a .part file and then renamed, so the check above and the
            // viewer never find a half-written image under the final name. A failed rename counts
            // as a failure.
            File part = new File(image.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            return part.renameTo(image);
        } catch (Throwable e) {
            // a broken page file, or no PDF renderer on this runtime
            Logger.warn(TAG, "render page " + pageNo + " failed: " + e);
            return false;
        } finally {
            // Errors from closing are swallowed, so they cannot replace the method's result.
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Throwable ignored) {
                }
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Pages still waiting to be rendered, in order. */
    public synchronized ArrayList<Integer> getQueuedPages() {
        // A copy taken under the lock, so callers can iterate it while the worker changes the
        // queue.
        return new ArrayList<Integer>(queue);
    }
}
