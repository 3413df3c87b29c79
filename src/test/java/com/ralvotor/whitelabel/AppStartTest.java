/*
 * Drives the app in Robolectric from its launcher onward. Each test stores a meta key in the
 * language preferences, builds the splash screen, waits for it to finish, and reads the next
 * activity it started from the application shadow's queue. Some tests need a different config:
 * they stop the running news API server, merge JSON into a copy of its data, start a new server on
 * that copy and point AppConfiguration at it, all before launching. Each following screen is built
 * from the intent just read, so the order is launch, wait, read the intent, then build.
 * Home-screen checks poll the view tree with shows until the expected text is visible.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.disha.thedishaapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.mvp.intro.IntroActivity;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.ssologin.SsoLoginTest;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/** The start: the launcher fetches the config for the chosen meta key and routes to the home feed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppProcessTest {

    /**
     * The key goes into the ChooseLanguage preferences before the splash is built, so the splash
     * finds it when it is created. commit writes synchronously, so the value is already stored
     * when setup drives create, start and resume.
     */
    private ActivityController<AppConfigSplashScreen> launch(String metaKey) {
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", metaKey).commit();
        return Robolectric.buildActivity(AppConfigSplashScreen.class, new Intent(app, AppConfigSplashScreen.class)).setup();
    }

    /** Serves the stand-in's data with the given parts merged into the demo config; gives the data's folder. */
    private Path serveConfigWith(String parts) throws Exception {
        // The old server is stopped before its data is copied and a new server is started on the
        // copy. Only after setApiBase do later requests reach the rewritten config. The data
        // folder is returned so a caller can change more files while the server runs.
        server.stop();
        Path data = ScreenSteps.copyOfData();
        Path config = data.resolve("config/demo.json");
        // org.json's parser accepts unquoted keys and single-quoted strings, so callers can pass
        // compact text such as {platform: {features: {...}}}.
        JSONObject merged = merge(new JSONObject(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)), new JSONObject(parts));
        Files.write(config, merged.toString().getBytes(StandardCharsets.UTF_8));
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        return data;
    }

    /**
     * Deep merge that changes and returns into. Where both sides hold a JSONObject for a key it
     * recurses; otherwise the value from parts replaces the old one, arrays included. Example:
     * into {a:{b:1,c:2}} with parts {a:{c:3},d:[1]} gives {a:{b:1,c:3},d:[1]}.
     */
    static JSONObject merge(JSONObject into, JSONObject parts) throws Exception {
        for (Iterator<String> keys = parts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object part = parts.get(key);
            // optJSONObject gives null when the key is absent or holds a non-object, so new keys
            // and scalar slots take the plain put branch.
            into.put(key, part instanceof JSONObject && into.optJSONObject(key) != null ? merge(into.getJSONObject(key), (JSONObject) part) : part);
        }
        return into;
    }

    @Test
    public void launcherLoadsTheConfigAndOpensTheHomeFeed() throws Exception {
        ActivityController<AppConfigSplashScreen> controller = launch("demo");
        // The splash fetches its config in the background, so the test polls for isFinishing
        // rather than asserting right after setup.
        ScreenSteps.waitUntil("the launcher finishes", () -> controller.get().isFinishing());

        // getNextStartedActivity removes the intent it returns from the queue, so each read sees
        // the next activity started after the previous read.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityNewDesign.class.getName(), next.getComponent().getClassName());
        assertEquals("demo-site", AppConfiguration.getInstance().websiteKey);
        assertEquals("LeftSlidingMenuDrawer", AppConfiguration.getInstance().design.menuConfig.type);
        // A stored AppConfigData string shows the fetched config was cached in the AppConfig
        // preferences as well as loaded into AppConfiguration.
        assertNotNull(app.getSharedPreferences("AppConfig", 0).getString("AppConfigData", null));
    }

    @Test
    public void aMultiSiteConfigAsksForTheEditionOnceThenOpensHome() throws Exception {
        // multipleSites switched on (s: 1) with a single site keyed demo. With this, the launcher
        // routes to ChooseLanguage instead of the home.
        serveConfigWith("{platform: {features: {multipleSites: {s: 1, t: 'Choose your edition', sites: [{n: 'Demo edition', k: 'demo', l: 'en'}]}}}}");
        ActivityController<AppConfigSplashScreen> splash = launch("demo");
        ScreenSteps.waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseLanguage.class.getName(), next.getComponent().getClassName());

        // ChooseLanguage is built from the queued intent so it gets any extras the splash put on
        // it.
        ChooseLanguage choice = Robolectric.buildActivity(ChooseLanguage.class, next).setup().get();
        ListView sites = choice.findViewById(R.id.languageList);
        assertEquals("Demo edition", sites.getAdapter().getItem(0));
        // performItemClick with a null view still runs the list's item listener, here for position
        // 0, the single site.
        sites.performItemClick(null, 0, 0);
        ScreenSteps.waitUntil("the home screen opens", () -> choice.isFinishing());
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the edition is remembered: the next start goes straight home
        ActivityController<AppConfigSplashScreen> again = launch("demo");
        // The served config is unchanged from the first launch, so only a stored choice can
        // explain why this launch skips ChooseLanguage.
        ScreenSteps.waitUntil("the launcher finishes", () -> again.get().isFinishing());
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTourIsShownOncePerSessionKey() throws Exception {
        // A tour with s: 1, session key winter and two images. The first launch must show
        // IntroActivity; the second launch below, with the same key, must not.
        serveConfigWith("{platform: {tour: {s: 1, sessionKey: 'winter', buttonCount: 0, images: ['a.png', 'b.png'], sbc: '#FFFFFF', dfc: '#FFFFFF', dec: '#888888'}}}");
        ActivityController<AppConfigSplashScreen> splash = launch("demo");
        ScreenSteps.waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        // the tour survives the device turning, its pages built again from their saved state
        IntroActivity tour = Robolectric.buildActivity(IntroActivity.class, next).setup().recreate().get();
        // recreate destroys and rebuilds the activity. The count must still be 2, one page per
        // configured image.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) tour.findViewById(R.id.intro_view_pager)).getAdapter().getCount());
        // the demo config has sign-in on: skipping the tour asks the reader to sign up
        tour.findViewById(R.id.skip_button).performClick();
        assertEquals(SsoLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The config still carries session key winter, so reaching the home here shows the tour
        // was recorded as seen for that key.
        ActivityController<AppConfigSplashScreen> again = launch("demo");
        ScreenSteps.waitUntil("the launcher finishes", () -> again.get().isFinishing());
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Launches with whatever config is served at the time, waits for the splash, then builds the
     * home from the intent the splash queued. Any config change must therefore be served before
     * this is called.
     */
    private MainActivityNewDesign openHome() throws Exception {
        ActivityController<AppConfigSplashScreen> splash = launch("demo");
        ScreenSteps.waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void breakingNewsShowsInItsStripAndOpensItsStory() throws Exception {
        // Turns on the breaking-news feature. The strip is polled because its stories arrive
        // asynchronously after the home is built.
        serveConfigWith("{platform: {features: {isBreakingNewsEnabled: 1}}}");
        MainActivityNewDesign home = openHome();
        ViewGroup strip = home.findViewById(R.id.breakingnewsrelativeLayout);
        ScreenSteps.waitUntil("the breaking news", () -> shows(strip, "Leaders meet for climate talks"));

        ((ViewGroup) strip.findViewById(R.id.breakingNewsPager)).getChildAt(0).performClick();
        // A lambda can only capture effectively final locals, so a one-element array holds the
        // polled intent. It must be kept when first seen, because reading it removes it from the
        // queue.
        Intent[] next = new Intent[1];
        ScreenSteps.waitUntil("the story opens", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(StoryDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // StoryDataHolder carries the stories handed to the detail screen. The first entry must be
        // the tapped breaking item, id 5003.
        assertEquals("5003", StoryDataHolder.getData().get(0).postId);
    }

    @Test
    public void aPushMessageRefreshesTheBreakingNewsAndItsNotificationOpensTheStory() throws Exception {
        // The returned data folder lets the test replace breaking.json while the server keeps
        // running. The refetch the push triggers then finds story 5004 instead of the first one.
        Path data = serveConfigWith("{platform: {features: {isBreakingNewsEnabled: 1}}}");
        MainActivityNewDesign home = openHome();
        ViewGroup strip = home.findViewById(R.id.breakingnewsrelativeLayout);
        ScreenSteps.waitUntil("the breaking news", () -> shows(strip, "Leaders meet for climate talks"));
        Files.write(data.resolve("breaking.json"),
                "[{\"id\": \"5004\", \"t\": \"Home side wins the series 2-1\", \"dt\": \"2026-12-14 08:00:00\"}]".getBytes(StandardCharsets.UTF_8));

        // the message as Firebase hands it to the app's messaging service
        Bundle fcm = new Bundle();
        // google.sent_time is the key RemoteMessage reads as the message's sent time. The same
        // number is expected back, as text, in the breaking_sent_on preference.
        fcm.putLong("google.sent_time", 1797235200000L);
        fcm.putString("id", "5004");
        fcm.putString("title", "Home side wins the series 2-1");
        fcm.putString("type", "breaking");
        // setupService creates the service through its lifecycle. onMessageReceived is then called
        // directly, in place of Firebase delivering the message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        ScreenSteps.waitUntil("the home fetches breaking news again", () -> shows(strip, "Home side wins the series 2-1"));
        // The service keeps the message's sent time, as a decimal string, in its own preferences
        // file named after the class.
        assertEquals("1797235200000", Helper.getStringPref(app, MyFirebaseMessagingService.class.getName(), "breaking_sent_on"));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification may be posted for the single message, and its title comes from
        // the message's title field.
        assertEquals(1, posted.size());
        assertEquals("Home side wins the series 2-1", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's PendingIntent queues an activity start. That start is built
        // as a fresh home, which must then open the pushed story.
        posted.get(0).contentIntent.send();
        Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent[] next = new Intent[1];
        ScreenSteps.waitUntil("the story opens", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(StoryDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The opened story is the one named by the push's id field, 5004, not the breaking item
        // shown first.
        assertEquals("5004", StoryDataHolder.getData().get(0).postId);
    }

    @Test
    public void theHomeMenuListsTheCategoriesAndPickingOneLoadsItsStories() throws Exception {
        MainActivityNewDesign home = openHome();
        View root = home.getWindow().getDecorView();
        // The home opens on its first category, so that category's story appears while the Sports
        // story must not yet be visible.
        ScreenSteps.waitUntil("the first category's stories", () -> shows(root, "Monsoon reaches the coast two days early"));
        assertFalse(shows(root, "Home side wins the series 2-1"));

        ExpandableListView menu = home.findViewById(R.id.left_drawer_list);
        // Scans the drawer's groups for the one whose Category.Name is Sports; the last match
        // wins. No group is expanded yet, so group index i is also flat position i, which is what
        // performItemClick takes.
        int sports = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if ("Sports".equals(((Category) menu.getExpandableListAdapter().getGroup(i)).Name)) {
                sports = i;
            }
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once, with no animation to wait for.
        drawer.openDrawer(GravityCompat.START, false);
        menu.performItemClick(null, sports, sports);
        // the drawer slides shut frame by frame (the host draws no frames here, so the test does)
        ScreenSteps.waitUntil("the picked category's stories", () -> {
            // Each poll steps the drawer's closing scroll one frame. Without it the drawer stays
            // mid-close and the test waits in vain.
            drawer.computeScroll();
            return shows(root, "Home side wins the series 2-1");
        });
    }

    @Test
    public void aCategoryTappedInTheBottomStripLoadsItsStories() throws Exception {
        // A bottom strip with two actions: home, and a custom category with id 103 named Sports.
        serveConfigWith("{design: {menu: {bottomStrip: {s: 1, actions: [{key: 'home', value: {name: 'Home'}}, {key: 'cus_cat', value: {id: '103', name: 'Sports'}}]}}}}");
        MainActivityNewDesign home = openHome();
        View root = home.getWindow().getDecorView();
        ScreenSteps.waitUntil("the first category's stories", () -> shows(root, "Monsoon reaches the coast two days early"));

        // the strip's Sports item (its menu id is the custom category's, 25) is tapped
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(25);
        // Selecting the item runs the navigation listener as a tap would. The Sports category's
        // stories must then appear.
        ScreenSteps.waitUntil("the tapped category's stories", () -> shows(root, "Home side wins the series 2-1"));
    }

    @Test
    public void aSubCategoryPickedInTheDrawerShowsItsStoriesAndTitle() throws Exception {
        MainActivityNewDesign home = openHome();
        View root = home.getWindow().getDecorView();
        ScreenSteps.waitUntil("the first category's stories", () -> shows(root, "Monsoon reaches the coast two days early"));
        assertFalse(shows(root, "News \u203a World"));

        ExpandableListView menu = home.findViewById(R.id.left_drawer_list);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // the group's expander opens News; its second child is World
        menu.expandGroup(0);
        // getPackedPositionForChild(0, 1) packs group 0, child 1. getFlatListPosition turns it
        // into a row index counting the expanded group's row and its earlier child: with no list
        // headers, 0 is News, 1 is its first child and 2 is World.
        int world = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        menu.performItemClick(null, world, world);
        // World alone, in place of the News tabs that began with India
        ScreenSteps.waitUntil("the sub-category's stories", () -> {
            drawer.computeScroll();
            // Both conditions must hold, so a screen still showing the earlier News tabs next to
            // World cannot pass.
            return shows(root, "Leaders meet for climate talks") && !shows(root, "Monsoon reaches the coast two days early");
        });
        assertTrue(shows(root, "News \u203a World"));
    }

    @Test
    public void onceTheRemoteValuesNameAMenuCategoryTheDrawerOffersNewsForMe() throws Exception {
        // the console's values (remote_config.json) name Sports; the home reads them as it caches the menu
        openHome();
        // The flag is written asynchronously once the home has read the remote values. A second
        // home is opened only after that, so its drawer is built with the flag set.
        ScreenSteps.waitUntil("the reader joins the news-for-me audience",
                () -> Helper.loadBooleanPref(app, "remote-config-pref", "is_user_part_of_news_for_me_audience", false));
        MainActivityNewDesign again = openHome();
        // Drops the intents queued by the second launch, so the next read is the one caused by the
        // drawer tap.
        shadowOf(app).clearNextStartedActivities();
        ScreenSteps.tapDrawerEntry(again, "News For Me");
        assertEquals(NewsForMeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignChosenFromTheHoroscopeCardShowsItsHoroscopeThereAndOnTheCard() throws Exception {
        // Leo's expected text comes from the horoscope data file under stubs/newsapi/data rather
        // than being written into the test.
        String leo = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/horoscope.json")), StandardCharsets.UTF_8)).getString("leo");
        // Merges a newsCategory section type of horoscope and a home section design type of 26 for
        // horoscope sections. With these the home draws the card whose prompt is Choose your sign.
        serveConfigWith("{design: {newsCategory: {sectionType: 'horoscope'}, home: {sectionDesignTypes: {horoscope: 26}}}}");
        MainActivityNewDesign home = openHome();
        View root = home.getWindow().getDecorView();
        ScreenSteps.waitUntil("the horoscope card", () -> shows(root, "Choose your sign"));
        // Clears the queue so the intent read next is the one started by tapping the card's prompt
        // row.
        shadowOf(app).clearNextStartedActivities();
        ((View) ScreenSteps.findText(root, "Choose your sign").getParent()).performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        HoroscopeDetailsActivity screen = Robolectric.buildActivity(HoroscopeDetailsActivity.class, choose).setup().get();

        ListView signs = ScreenSteps.find(screen.getWindow().getDecorView(), ListView.class);
        // Clicks the list row whose item equals Leo.
        for (int i = 0; i < signs.getCount(); i++) {
            if ("Leo".equals(signs.getItemAtPosition(i))) {
                signs.performItemClick(null, i, i);
            }
        }
        ScreenSteps.waitUntil("Leo's horoscope on the screen", () -> shows(screen.getWindow().getDecorView(), leo));
        // Finishing the screen fixes its result code. receiveResult hands that code to the home
        // with the original intent, as Android would deliver it to onActivityResult. The card must
        // then show Leo's text too.
        screen.finish();
        shadowOf(home).receiveResult(choose, shadowOf(screen).getResultCode(), null);
        ScreenSteps.waitUntil("Leo's horoscope on the card", () -> shows(root, leo));
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. contentEquals compares
     * character content, so styled text matches as well. A match counts only if isShown, meaning
     * the view and all its ancestors are visible and attached. A hidden match gives false for that
     * view, and the search goes on to its siblings.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void popularNewsOnSetsItsDailyReminderWhoseNotificationOpensThePopularStories() throws Exception {
        // Turns popular news on with a reminder time of 07:30.
        serveConfigWith("{platform: {features: {popularNews: {s: 1, time: '07:30'}}}}");
        openHome();

        // Keeps the scheduled alarm whose PendingIntent targets AlarmReceiver, the last one if
        // several do.
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                reminder = alarm;
            }
        }
        // The trigger time is read in the default time zone. It must fall at 07:30 and repeat
        // every AlarmManager.INTERVAL_DAY.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());

        // Sending the alarm's PendingIntent delivers the broadcast to AlarmReceiver. The reminder
        // notification appears asynchronously, so its arrival is polled.
        reminder.operation.send();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ScreenSteps.waitUntil("the reminder is posted", () -> notifications.size() > 0);
        shadowOf(app).clearNextStartedActivities();
        notifications.getAllNotifications().get(0).contentIntent.send();
        assertEquals(PopularNewsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The demo reader signs in on the sign-in screen (as a returning reader, so no category choice). */
    private UserSession signInAsReader() throws Exception {
        // The preference is written before the launch so the sign-in flow already finds the reader
        // marked as returning.
        Helper.saveBooleanPref(app, "new_user_pref", "first_time_login", false);
        ActivityController<AppConfigSplashScreen> splash = launch("demo");
        ScreenSteps.waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        // The sign-in screen is opened straight on its signIn view and filled in by
        // SsoLoginTest.signIn. Completion is then polled through UserSession, since sign-in
        // finishes asynchronously.
        SsoLoginTest.signIn(Robolectric.buildActivity(SsoLoginActivity.class,
                new Intent(app, SsoLoginActivity.class).putExtra("screen_open", "signIn")).setup().get(), "reader@example.com", "Reader@123");
        UserSession session = new UserSession(app);
        ScreenSteps.waitUntil("signed in", session::isLoggedIn);
        // Drops every start queued during sign-in, so callers begin with an empty queue.
        shadowOf(app).clearNextStartedActivities();
        return session;
    }

    @Test
    public void aSessionTheServerNoLongerHoldsSignsTheReaderOutAndSaysItExpired() throws Exception {
        UserSession session = signInAsReader();
        // the server restarts, holding no session, with sign-in asked for on the home
        serveConfigWith("{premiumFeatures: {showLogin: 1}}");
        MainActivityNewDesign home = openHome();

        // Once the home finds the session unknown, it must finish itself and clear the local
        // session.
        ScreenSteps.waitUntil("the home restarts", home::isFinishing);
        assertFalse(session.isLoggedIn());
        Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup();
        // ShadowDialog.getShownDialogs lists the dialogs shown so far. One must still be showing
        // and contain the session_expired text.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), app.getString(R.string.session_expired))));
    }

    @Test
    public void logoutFromTheHomeEndsTheSessionOnTheServerAndTheHomeOffersLogin() throws Exception {
        UserSession session = signInAsReader();
        // The key is read before logout clears the session, so the server can then be asked
        // whether it still holds it.
        String sessionKey = session.getSessionKey();
        MainActivityNewDesign home = openHome();
        shadowOf(app).clearNextStartedActivities();

        ScreenSteps.tapDrawerEntry(home, app.getString(R.string.logout));
        ScreenSteps.waitUntil("the home restarts", home::isFinishing);
        // The server must no longer hold the session and the local session must be cleared: logout
        // ends it on both sides.
        assertFalse(server.sso().holdsSession(sessionKey));
        assertFalse(session.isLoggedIn());
        MainActivityNewDesign again = Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ScreenSteps.tapDrawerEntry(again, app.getString(R.string.login));
        assertEquals(SsoLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownAndNoSavedConfigTheLauncherSaysSo() throws Exception {
        // Robolectric gives each test fresh preferences, so no AppConfigData from an earlier run
        // exists. Stopping the server leaves the splash with no config source at all.
        server.stop();
        ActivityController<AppConfigSplashScreen> controller = launch("demo");
        TextView message = controller.get().findViewById(R.id.splash_message);
        ScreenSteps.waitUntil("the failure is shown", () -> message.getText().length() > 0);

        assertEquals(app.getString(R.string.config_load_failed), message.getText().toString());
        // After the failure the splash starts nothing; the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
