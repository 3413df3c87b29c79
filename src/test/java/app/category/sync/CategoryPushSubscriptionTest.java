package app.category.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Automatic category notifications: with the home screen up, the categories the reader reads most
 * are subscribed as push topics with the push service (the stand-in under the API base URL).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPushSubscriptionTest extends AppProcessTest {

    private static final String SPORTS_TOPIC = "arn:aws:sns:ap-south-1:000000000000:demo-sports";

    @Before
    public void setUp() throws Exception {
        // a fresh process: the local broadcast and push managers would keep an earlier test's application
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AwsPushManager.instance = null;
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
    }

    @After
    public void tearDown() throws Exception {
        CategorySyncManager.INSTANCE.stopTracking(app);
        CategorySyncManager.INSTANCE.stopSync(app);
        AwsPushRegistry.deviceToken = AwsPushRegistry.pushToken = AwsPushRegistry.endpointToken = "";
    }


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
        waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(MainActivityNewDesign.class, home).setup();
        waitUntil("the categories are loaded", () -> hasCategory("103"));
        // the device's messaging token, as Firebase hands it to the app's messaging service
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");

        CategorySyncManager.INSTANCE.startTracking(app, "60", "40");
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5004", new String[]{"103"}, app);
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5005", new String[]{"103"}, app);
        CategorySyncManager.INSTANCE.sendTrackBroadcast("5001", new String[]{"101"}, app);

        SharedPreferences subscriptions = app.getSharedPreferences(AwsPushPayload.class.getName(), 0);
        waitUntil("the topic is subscribed", () -> subscriptions.contains("Sports" + SPORTS_TOPIC));
        assertTrue(subscriptions.getString("Sports" + SPORTS_TOPIC, "").startsWith(SPORTS_TOPIC + ":"));
        BookmarkManager manager = BookmarkManager.getInstance(app);
        manager.open();
        assertTrue(manager.hasCategory("103"));
        manager.close();
    }
}
