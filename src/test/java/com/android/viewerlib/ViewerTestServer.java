/*
 * Serves page lists from the lists map and a fixed PDF for any page file, from an HttpServer on a
 * free loopback port whose bases setUpSdk hands to the SDK. Every request path is recorded for
 * requested(), and handle() runs on a cached thread pool, so a request held by holdBack() blocks
 * only its own thread. Tests create one per case, call setUpSdk before openVolume, and close it in
 * tearDown, which also releases any held request.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Loopback stand-in for the viewer's servers in tests: page lists under
 * /api/v1/content/volumepages/vol_id/<volume>... and page files under /pages/<volume>/<key>-combined.pdf
 * (always the same one-page PDF). One page key can be held back until release() is called.
 */
public class ViewerTestServer implements Closeable {

    static final byte[] PDF = tinyPdf();
    private static final String LIST_PATH = "/api/v1/content/volumepages/vol_id/";

    /**
     * Keyed by volume id; tests fill it before opening a volume while handler threads read it.
     */
    final Map<String, String> lists = new ConcurrentHashMap<String, String>();
    /**
     * Written by handler threads and read by the test thread, so every access locks on the list
     * itself.
     */
    private final List<String> paths = new ArrayList<String>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    /**
     * holdBack writes gatedKey before gate and handle reads gate first, so a handler that sees the
     * new latch also sees its key.
     */
    private volatile CountDownLatch gate;
    private volatile String gatedKey;

    ViewerTestServer() throws IOException {
        // Port 0 asks the system for a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    String apiBase() {
        return base + "api/";
    }

    String pageBase() {
        return base + "pages/";
    }

    /** Requests for this page key wait until release(). */
    void holdBack(String key) {
        gatedKey = key;
        // A new latch per call; once counted down it stays open, so later requests for that key
        // pass without waiting.
        gate = new CountDownLatch(1);
    }

    void release() {
        CountDownLatch g = gate;
        // gate is null until holdBack is first called, so a release before that does nothing.
        if (g != null) {
            g.countDown();
        }
    }

    boolean requested(String path) {
        synchronized (paths) {
            return paths.contains(path);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (paths) {
            paths.add(path);
        }
        byte[] body = null;
        String type = "application/json";
        if (path.startsWith(LIST_PATH)) {
            // For /api/v1/content/volumepages/vol_id/vol-open/session_key/sess42 the first segment
            // after LIST_PATH is vol-open, and anything after it is ignored.
            String volume = path.substring(LIST_PATH.length()).split("/")[0];
            String json = lists.get(volume);
            if (json != null) {
                body = json.getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/pages/") && path.endsWith("-combined.pdf")) {
            CountDownLatch g = gate;
            if (g != null && path.endsWith("/" + gatedKey + "-combined.pdf")) {
                try {
                    // Waits at most 30 s, so a test that never calls release still gets its page;
                    // an interrupt from shutdownNow ends the wait early and the handler goes on to
                    // send the PDF.
                    g.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            body = PDF;
            type = "application/pdf";
        }
        if (body == null) {
            // Unknown volumes and any other path get 404, and -1 tells HttpServer there is no
            // body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Released first so handler threads waiting on the latch can return before the server
        // stops.
        release();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the SDK up as the app does, with this server's bases. */
    void setUpSdk(Application app) {
        ViewerSdk.init(app);
        ViewerSdk.getInstance().setDebugMode(false);
        ViewerSdk.getInstance().setApiBase(apiBase());
        ViewerSdk.getInstance().setPageFileBase(pageBase());
        ViewerSdk.getInstance().setSnackBarEnabled(true);
        ViewerManager.getInstance().clearSessionKey(app);
    }

    /** Opens the volume as the e-paper screen does and starts the viewer activity it asked for. */
    static ActivityController<PdfViewerActivity> openVolume(Application app, String volumeId) {
        ViewerManager.getInstance().openVolume(app, "pdf", volumeId, false);
        // ViewerManager only starts the activity; the shadow records that intent, which is checked
        // and then used to build the activity and run it through start-up.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    }

    /** Runs the main looper (10 ms of its clock a turn) until the condition holds; 20 s at most. */

    /** A valid one-page PDF (200 x 300 points, blank). */
    private static byte[] tinyPdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] /Resources << >> >>",
        };
        // Every character is ASCII, so the StringBuilder length equals the byte offset; object 1
        // starts at 9, the length of the header line.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The xref lists objects.length + 1 entries because entry 0 is the required free entry;
        // each entry is 20 bytes: a 10-digit offset, a 5-digit generation and n.
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        // startxref gives the offset of the xref keyword, taken before it was appended, and /Root
        // names object 1, the catalog.
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
