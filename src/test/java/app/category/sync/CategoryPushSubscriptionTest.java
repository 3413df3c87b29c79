/*
 * Runs the app from its splash screen through the home screen and three story screens. It then
 * waits for a Sports topic subscription in the preferences file named after AwsPushPayload, and
 * checks through BookmarkManager that category 103 is stored. The home screen is paused while the
 * stories open and resumed afterwards, and the subscription is awaited only after that resume.
 * Static state shared across tests is reset around each test: the push manager instance, the
 * category tracking and sync, and the registry tokens.
 */
package app.category.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.ScreenSteps;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Automatic category notifications: the stories the reader opens are tracked from the app's start,
 * and back on the home screen the categories the reader reads most are subscribed as push topics
 * with the push service (the stand-in under the API base URL).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPushSubscriptionTest extends AppProcessTest {

    /**
     * The subscription for Sports is stored under "Sports" followed by this topic, and its value
     * starts with the topic and a colon.
     */
    private static final String SPORTS_TOPIC = "arn:aws:sns:ap-south-1:000000000000:demo-sports";

    @Before
    public void setUp() throws Exception {
        // a fresh process: the push manager would keep an earlier test's application
        AwsPushManager.instance = null;
        // commit writes synchronously, so the stored language is in place before any activity
        // starts.
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
    }

    @After
    public void tearDown() throws Exception {
        // Tracking and sync are stopped so nothing started here keeps running into the next test.
        CategorySyncManager.INSTANCE.stopTracking(app);
        CategorySyncManager.INSTANCE.stopSync(app);
        // Resets the registry's three static tokens so no registration from this test carries
        // over.
        AwsPushRegistry.deviceToken = AwsPushRegistry.pushToken = AwsPushRegistry.endpointToken = "";
    }


    /**
     * Scans the static category list for the id; it answers false while categories have not
     * loaded, which is what the wait polls.
     */
    private static boolean hasCategory(String id) {
        for (com.ralvotor.whitelabel.entity.Category category : MainActivityNewDesign.allCategories3) {
            if (id.equals(category.categoryId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mostReadCategoryIsSubscribedAsAPushTopic() throws Exception {
        ActivityController<AppConfigSplashScreen> splash =
                Robolectric.buildActivity(AppConfigSplashScreen.class, new Intent(app, AppConfigSplashScreen.class)).setup();
        // The splash screen finishes once it has started the next screen; that intent is then
        // taken from the shadow application and used to build the home screen.
        waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        ActivityController<MainActivityNewDesign> homeScreen = Robolectric.buildActivity(MainActivityNewDesign.class, home).setup();
        waitUntil("the categories are loaded", () -> hasCategory("103"));
        // the device's messaging token, as Firebase hands it to the app's messaging service
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");

        // the reader leaves the home for two Sports stories and one from India, opened as the feed opens them
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/stories.json")), StandardCharsets.UTF_8));
        ArrayList<NewsStory> read = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            if (Arrays.asList("5004", "8020", "5001").contains(data.getJSONObject(i).getString("id"))) {
                read.add(new NewsStory(data.getJSONObject(i)));
            }
        }
        homeScreen.pause();
        for (int i = 0; i < read.size(); i++) {
            // Each story is opened through the app's own helper. The intent it starts is built
            // into a StoryDetailActivity, which must show the story's title before the next story
            // opens.
            Helper.openStoryDetail(homeScreen.get(), read, i, 2, null, 1, "Home");
            StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            String title = read.get(i).title;
            waitUntil("the story is shown", () -> ScreenSteps.findText(story.getWindow().getDecorView(), title) != null);
        }
        homeScreen.resume();

        // The subscription appears asynchronously after the home screen resumes, so it is polled
        // rather than read once.
        SharedPreferences subscriptions = app.getSharedPreferences(AwsPushPayload.class.getName(), 0);
        waitUntil("the topic is subscribed", () -> subscriptions.contains("Sports" + SPORTS_TOPIC));
        assertTrue(subscriptions.getString("Sports" + SPORTS_TOPIC, "").startsWith(SPORTS_TOPIC + ":"));
        BookmarkManager manager = BookmarkManager.getInstance(app);
        // The manager is opened only for the query and closed right after.
        manager.open();
        assertTrue(manager.hasCategory("103"));
        manager.close();
    }
}
