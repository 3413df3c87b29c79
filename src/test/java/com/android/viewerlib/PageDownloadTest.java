/*
 * Holds page p1's file on the server and checks that the viewer shows the slow-network notice once
 * 7 s of looper time pass with p1 still pending, then picks page 3 from the list and checks it is
 * saved while p1 is not. After release() lets p1 through, all three saved files must equal
 * ViewerTestServer.PDF.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.download.PdfDownloader;
import com.android.viewerlib.download.PdfPaths;
import com.android.viewerlib.download.PerPdfDownloaderAsync;
import com.disha.thedishaapp.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Page files: the whole volume downloads page by page; a page picked in the list downloads at
 * once; a page that does not move for 7 s brings the slow-network notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    private Application app;
    private ViewerTestServer server;
    private ActivityController<PdfViewerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ViewerTestServer();
        server.setUpSdk(app);
    }

    @After
    public void tearDown() {
        // Releasing before destroying the activity lets a held p1 request finish at once instead
        // of waiting out the server's 30 s limit.
        server.release();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    @Test
    public void downloadsPagesOneByOneAndTheWholeVolumeWithSlowNetworkNotice() throws Exception {
        server.lists.put("vol-dl", "{\"mode\":\"n\",\"data\":[{\"key\":\"p1\"},{\"key\":\"p2\"},{\"key\":\"p3\"}]}");
        // Must be set before the volume is opened, since the p1 request can go out as soon as the
        // list arrives.
        server.holdBack("p1");

        controller = ViewerTestServer.openVolume(app, "vol-dl");
        PdfViewerActivity activity = controller.get();
        ListView pageList = activity.findViewById(R.id.viewer_page_list);
        TextView notice = activity.findViewById(R.id.viewer_notice);

        waitUntil("three pages listed", () -> pageList.getAdapter().getCount() == 3);
        waitUntil("page 1 requested", () -> server.requested("/pages/vol-dl/p1-combined.pdf"));

        // page 1 is stuck: the timer notes it, and 7 s later finds it unchanged
        shadowOf(Looper.getMainLooper()).idle();
        // Advances the main looper's clock by exactly 7 s, so a check posted with that delay comes
        // due while p1 is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // A further idle runs anything the timer posted, such as showing the notice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(activity.getString(R.string.viewer_network_slow), notice.getText().toString());

        // picking page 3 downloads it on its own while page 1 still waits
        pageList.performItemClick(null, 2, 2);
        // List position 2 is page 3, as the 1-based current page shows.
        assertEquals(3, activity.getCurrentPage());
        waitUntil("page 3 downloaded", () -> PerPdfDownloaderAsync.isPageDownloaded(activity, 3));
        // p1 is still held, so its file cannot be complete yet; page 3 therefore did not wait in
        // line behind it.
        assertFalse(PerPdfDownloaderAsync.isPageDownloaded(activity, 1));

        server.release();
        waitUntil("volume download finished", () -> PdfDownloader.currentDownloadingPage == 10000);
        for (int page = 1; page <= 3; page++) {
            File file = new File(PdfPaths.getSourcePath("vol-dl", page));
            // Every page file is served as the same PDF bytes, so each saved file must match PDF
            // exactly.
            assertArrayEquals("page " + page, ViewerTestServer.PDF, Files.readAllBytes(file.toPath()));
        }
    }
}
