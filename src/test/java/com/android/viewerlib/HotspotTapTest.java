/*
 * Opens a one-page volume whose page list gives that page a "uri" link spanning 0 to 1 on both
 * axes, waits until the page is listed, downloaded and laid out, then sends a down and an up touch
 * to the page container. The activity's shadow must then record a started ACTION_VIEW intent
 * carrying STORY as its data. ViewerTestServer supplies the page list and page file, and setUp and
 * tearDown create and close it around each test.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.download.PdfDownloader;
import com.disha.thedishaapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tap on a page's hotspot opens its plugin link. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTapTest {

    private static final String STORY = "https://example.org/story/7";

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
        if (controller != null) {
            // controller is set only once openVolume has run, so a test that fails earlier leaves
            // it null.
            controller.pause().stop().destroy();
        }
        server.close();
    }

    @Test
    public void tapOnHotspotOpensItsLink() throws Exception {
        // one page whose whole area is a "uri" hotspot
        server.lists.put("vol-hot", "{\"mode\":\"n\",\"data\":[{\"key\":\"h1\",\"links\":[{\"type\":\"uri\",\"value\":\""
                + STORY + "\",\"x0\":\"0\",\"y0\":\"0\",\"x1\":\"1\",\"y1\":\"1\"}]}]}");

        controller = ViewerTestServer.openVolume(app, "vol-hot");
        PdfViewerActivity activity = controller.get();
        ListView pageList = activity.findViewById(R.id.viewer_page_list);
        View page = activity.findViewById(R.id.viewer_page_container);

        waitUntil("page listed", () -> pageList.getAdapter().getCount() == 1);
        // Waiting for the volume download means no page request is still running when the touch is
        // sent or when tearDown closes the server.
        waitUntil("volume download finished", () -> PdfDownloader.currentDownloadingPage == 10000);
        waitUntil("page laid out", () -> page.getWidth() > 0 && page.getHeight() > 0);
        // Runs whatever the waits left queued on the main looper, so the page is in place with its
        // links before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        // right of the page list, half way down
        float x = page.getWidth() * 0.75f;
        // With a 480 x 800 page the tap lands at (360, 400), a point inside a link that spans the
        // whole page.
        float y = page.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point, so the pair is a short tap in one
        // place rather than a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // getNextStartedActivity returns the oldest started intent not yet taken from this
        // activity's shadow, which should be the one the tap started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no link opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORY, opened.getDataString());
    }
}
