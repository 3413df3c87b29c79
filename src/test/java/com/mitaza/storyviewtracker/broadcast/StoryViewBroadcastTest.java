/*
 * Checks that view broadcasts sent through the sync manager are turned into per-category scores,
 * with a repeated story counted once. The test starts tracking with the two thresholds "60" and
 * "40", sends four broadcasts, and drains the main looper so that the local broadcast manager
 * delivers them. Only then does it read the scored categories. Setup clears the broadcast
 * manager's static singleton and teardown stops tracking, so no receiver or application is carried
 * from one test to the next.
 */
package com.mitaza.storyviewtracker.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.category.sync.CategorySyncManager;
import storyview.tracker.core.StoryViewTracker;

/** Story views sent as tracking broadcasts are counted per category, each story once. */
@RunWith(RobolectricTestRunner.class)
public class StoryViewBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a fresh process: the local broadcast manager would keep an earlier test's application
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is private, so reflection must open it before it can be written.
        instance.setAccessible(true);
        // A static field, so the target object is null; the next getInstance call then builds a
        // manager around this test's application.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        CategorySyncManager.INSTANCE.stopTracking(app);
    }

    @Test
    public void storyViewsAreCountedOncePerStory() {
        // The two thresholds are passed as strings, in this order.
        CategorySyncManager.INSTANCE.startTracking(app, "60", "40");
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5001", new String[]{"101"}, app);
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5002", new String[]{"101"}, app);
        // The same story in the same category again; it must not raise 101's count.
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5001", new String[]{"101"}, app);
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5004", new String[]{"103"}, app);
        // LocalBroadcastManager delivers through a main-looper handler, so until the looper is
        // idled no receiver has run and nothing is counted.
        shadowOf(Looper.getMainLooper()).idle();

        // 101 has two of the three stories read; 103's third is under the 40 % score
        assertEquals(Collections.singletonMap("101", "66.67"), StoryViewTracker.scoredCategories());
    }
}
