/*
 * Runs PdfViewerActivity against ViewerTestServer, a local server set up as the SDK's api base
 * before each test and closed after it. A test puts a page list body for a volume id in
 * server.lists, opens the volume through ViewerTestServer.openVolume and waits for the page list
 * to fill, with each listed key becoming a page key. The first test checks the request path with
 * volume id and session key; the second opens a volume with no list after one that loaded and
 * expects the not-available notice and no pages.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.download.PdfDownloader;
import com.android.viewerlib.model.PluginSettings;
import com.disha.thedishaapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opening a volume: the page list is fetched from the api base and its pages are listed. */
@RunWith(RobolectricTestRunner.class)
public class OpenVolumeTest {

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
        // controller is set only once a test opened a volume.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    @Test
    public void openVolumeFetchesThePageListAndListsThePages() throws Exception {
        server.lists.put("vol-open", "{\"mode\":\"n\",\"data\":[{\"key\":\"a1\"},{\"key\":\"a2\"},{\"key\":\"a3\"}]}");
        // The session key set here appears in the page list request path.
        ViewerManager.getInstance().setSessionKey(app, "sess42");

        controller = ViewerTestServer.openVolume(app, "vol-open");
        PdfViewerActivity activity = controller.get();
        ListView pageList = activity.findViewById(R.id.viewer_page_list);

        waitUntil("three pages listed", () -> pageList.getAdapter().getCount() == 3);
        assertTrue(server.requested("/api/v1/content/volumepages/vol_id/vol-open/session_key/sess42"));
        // Pages count from 1 here: page 2 has the second key, a2, and the activity opens on page
        // 1.
        assertEquals("a2", PluginSettings.getPdfKey(2));
        assertEquals(1, activity.getCurrentPage());

        // the whole volume is downloaded after the list; let it end before the test does
        waitUntil("volume download finished", () -> PdfDownloader.currentDownloadingPage == 10000);
    }

    @Test
    public void aVolumeWhoseListFailsAfterAnotherLoadedListsNoPages() throws Exception {
        server.lists.put("vol-open", "{\"mode\":\"n\",\"data\":[{\"key\":\"a1\"},{\"key\":\"a2\"},{\"key\":\"a3\"}]}");
        controller = ViewerTestServer.openVolume(app, "vol-open");
        ListView firstList = controller.get().findViewById(R.id.viewer_page_list);
        waitUntil("three pages listed", () -> firstList.getAdapter().getCount() == 3);
        // The first volume's download must end and its activity be destroyed before the second
        // volume opens.
        waitUntil("volume download finished", () -> PdfDownloader.currentDownloadingPage == 10000);
        controller.pause().stop().destroy();

        // the server has no list for this volume
        controller = ViewerTestServer.openVolume(app, "vol-missing");
        PdfViewerActivity activity = controller.get();
        TextView notice = activity.findViewById(R.id.viewer_notice);
        waitUntil("list not available", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.viewer_list_not_available), notice.getText().toString());
        // The adapter is empty, so nothing from the first volume's list remains.
        assertEquals(0, ((ListView) activity.findViewById(R.id.viewer_page_list)).getAdapter().getCount());
    }
}
