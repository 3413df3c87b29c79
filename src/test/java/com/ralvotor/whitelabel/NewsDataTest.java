/*
 * Checks the app's news data layer through its screens: the personal feed's paging, bookmarks kept
 * across a simulated restart, and the personal feed's Room cache serving stories when the server
 * is down. The singletons AppConfiguration, BookmarkManager and AppDatabase are cleared by
 * reflection before and after tests, and in the middle of tests to act as a new process. Chosen
 * categories are written straight into preferences, keyed by the loaded config's websiteId.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedFragment;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.StoryMenuSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The news data layer as the app uses it: category pages, saved stories, the personal feed's Room cache. */
@RunWith(RobolectricTestRunner.class)
public class NewsDataTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
        // Every test starts without cached config, bookmark or database instances, so each one is
        // rebuilt for this test's server and files.
        for (Class<?> type : new Class<?>[]{AppConfiguration.class, BookmarkManager.class, AppDatabase.class}) {
            drop(type);
        }
    }

    @After
    public void tearDown() throws Exception {
        drop(BookmarkManager.class); // the app's process ends with the test
        drop(AppDatabase.class);
    }

    private static void drop(Class<?> singleton) throws Exception {
        // Each class must declare a static field named instance. Otherwise getDeclaredField throws
        // NoSuchFieldException. Because the field is static, set receives null as its target.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void preferCategories(String ids) {
        // The key ends in the config's websiteId, so AppConfiguration must be loaded first. ids is
        // a JSON array string such as "[103]".
        Helper.saveStringPref(app, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(app).websiteId, ids);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void thePersonalFeedFetchesTheNextPageWhileAPageHasTooFewOfItsStories() throws Exception {
        // Opening home loads the config that preferCategories reads its websiteId from.
        ScreenSteps.openHome(app);
        preferCategories("[103]");
        UserPersonalFeedActivity feed = Robolectric.buildActivity(UserPersonalFeedActivity.class, new Intent(app, UserPersonalFeedActivity.class)).setup().get();
        View root = feed.getWindow().getDecorView();
        // page 1 (50 stories of all categories) holds one Sports story, page 2 the next one
        ScreenSteps.waitUntil("the story of page 2", () -> AppStartTest.shows(root, "Hockey team reaches the final"));
        // The story from page 1 must stay on screen after page 2 has been added.
        assertTrue(AppStartTest.shows(root, "Home side wins the series 2-1"));
    }

    @Test
    public void aSavedStoryIsListedAgainAfterTheAppRestarts() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        String title = "Monsoon reaches the coast two days early";
        ScreenSteps.waitUntil("the feed", () -> ScreenSteps.findText(home.getWindow().getDecorView(), title) != null);
        View card = ScreenSteps.findText(home.getWindow().getDecorView(), title);
        // The loop walks up from the title until it reaches the card, the direct child of the
        // RecyclerView, because rightRL lies within the card.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.rightRL).performClick();
        // Running the main looper's queued work adds the story menu sheet, so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        StoryMenuSheet menu = (StoryMenuSheet) home.getSupportFragmentManager().findFragmentByTag(StoryMenuSheet.class.getSimpleName());
        menu.getDialog().findViewById(R.id.menuSave).performClick();

        // the process ends; the next start opens the database afresh
        BookmarkManager.getInstance(app).close();
        // With both instances dropped, the next start opens the bookmark store and reloads the
        // config from the server.
        drop(BookmarkManager.class);
        drop(AppConfiguration.class);
        // Draining the recorded starts from the first run ensures that the next
        // getNextStartedActivity returns only what the second run starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the first run's screens
        }
        MainActivityNewDesign again = ScreenSteps.openHome(app);
        ScreenSteps.tapDrawerEntry(again, app.getString(R.string.saved_articles));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BookmarkedPostsActivity.class.getName(), next.getComponent().getClassName());
        BookmarkedPostsActivity saved = Robolectric.buildActivity(BookmarkedPostsActivity.class, next).setup().get();
        ScreenSteps.waitUntil("the saved story", () -> AppStartTest.shows(saved.getWindow().getDecorView(), title));
    }

    @Test
    public void thePersonalFeedShowsItsStoredStoriesWhenTheServerIsDown() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        preferCategories("[103]");
        showPersonalFeed(home, "Home side wins the series 2-1");
        // the feed stores what it fetched on its own thread
        ScreenSteps.waitUntil("the stories are stored", () -> storedStories() == 2);

        // With the server stopped and the database instance dropped, the second showing can only
        // get the story by reopening the Room database from disk.
        server.stop();
        drop(AppDatabase.class);
        showPersonalFeed(home, "Home side wins the series 2-1");
    }

    /** The personal feed as the home pager shows it (the "001" page). */
    private static void showPersonalFeed(MainActivityNewDesign home, String title) throws InterruptedException {
        // A new fragment replaces the content each time, so every call loads the feed afresh.
        PersonalisedFeedFragment feed = new PersonalisedFeedFragment();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, feed).commitNow();
        ScreenSteps.waitUntil(title, () -> ScreenSteps.findText(feed.getView(), title) != null);
    }

    /** Room refuses reads on the main thread, as the app's callers know. */
    private int storedStories() {
        // A single-thread executor runs the count off the main thread. get() blocks until it
        // finishes, and any failure is rethrown as IllegalStateException.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            return reader.submit(() -> AppDatabase.getInstance(app).personalisedFeedDao().countStories()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            reader.shutdown();
        }
    }
}
