/*
 * Robolectric tests that start the app at its splash screen against a local news API server and
 * then drive the home screen: the weather for a location fix, location updates across pause and
 * resume, the cast button, the category preference dialog and the personal feed it opens, push
 * topic subscription, the toolbar actions and news for me. `serveWith` copies the server's data
 * folder, edits the config and menu in the copy, restarts the inherited `server` on it and points
 * `AppConfiguration` there, so it must run before `startHome`. Two shadows replace Play services
 * location and `Geocoder`. A fix set in a static field reaches the app's callback and always
 * resolves to one city. `tearDown` clears the static state that would otherwise carry over to the
 * next test.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import app.category.sync.AutoCategoryReceiver;

import com.longtailvideo.jwplayer.cast.CastSessionTest;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.SearchActivityNew;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.localNews.LocationFilterActivity;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherCardFragment;
import com.ralvotor.whitelabel.weather.WeatherDescription;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Home screen extras: the weather of the reader's location, the preferred categories' feed, news for me. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeExtrasTest.HostGeocoder.class, HomeExtrasTest.HostPlayServices.class}, instrumentedPackages = "com.google.android.gms.location")
public class HomeExtrasTest extends AppProcessTest {

    /**
     * The host's Play services location (there is none under Robolectric): the settings check
     * passes and location updates bring the host's fix to the app's callback.
     */
    @Implements(LocationServices.class)
    public static class HostPlayServices {
        /**
         * The location that each registered update request delivers. While it is null, requests
         * are neither recorded nor answered, so the app gets no location.
         */
        static Location fix;
        /** The callbacks that location updates go to now. */
        static final Set<Object> updating = new HashSet<>();

        /**
         * Returns a dynamic proxy in place of the client. A three-argument
         * `requestLocationUpdates` (request, callback, looper) records the callback and posts a
         * one-location result to the given looper. `removeLocationUpdates` drops the callback, and
         * every other method does nothing. Each call returns an already completed task, so
         * listeners the app adds to it run.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return host(FusedLocationProviderClient.class, (proxy, method, args) -> {
                // The argument count and the `LocationCallback` check pick the overload that takes
                // a callback and a looper. Other overloads, and calls made while `fix` is null,
                // fall through to the plain task result.
                if (method.getName().equals("requestLocationUpdates") && args.length == 3 && args[1] instanceof LocationCallback && fix != null) {
                    updating.add(args[1]);
                    // Posting rather than calling directly means the callback runs only when the
                    // app's chosen looper is idled, after `requestLocationUpdates` has returned.
                    new Handler((Looper) args[2]).post(() -> ((LocationCallback) args[1]).onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                } else if (method.getName().equals("removeLocationUpdates")) {
                    // `args[0]` is the callback being removed. Removing one that was never added
                    // leaves the set unchanged, and the pause test waits for this set to empty.
                    updating.remove(args[0]);
                }
                // `Tasks.forResult(null)` is a task that has already succeeded with a null result.
                return Tasks.forResult(null);
            });
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Activity activity) {
            // Every call on the settings client succeeds with a null result, so any location
            // settings check the app runs passes.
            return host(SettingsClient.class, (proxy, method, args) -> Tasks.forResult(null));
        }

        /**
         * Wraps a `java.lang.reflect.Proxy` implementing only `type`. As `Proxy` requires, `type`
         * must be an interface, and the handler answers every method call on it.
         */
        private static <T> T host(Class<T> type, InvocationHandler handler) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
    }

    /** The host's geocoder: every point is in Pune. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores `max` and returns a single address carrying the queried coordinates with
         * locality Pune. Any fix therefore resolves to that city.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    // Static fields live on between tests in the same JVM. The categories list, the three push
    // tokens (set to empty), the push manager singleton and the recorded location callbacks are
    // reset here.
    @After
    public void tearDown() {
        AutoCategoryReceiver.Companion.getCategories().clear(); // the app's process ends with the test
        AwsPushRegistry.deviceToken = AwsPushRegistry.pushToken = AwsPushRegistry.endpointToken = "";
        AwsPushManager.instance = null;
        HostPlayServices.updating.clear();
    }

    /** Serves the stand-in's data with the given parts merged into the demo config and the given menu entries added. */
    private void serveWith(String parts, String menuEntries) throws Exception {
        // The running server is stopped first. The whole data tree is then copied into a new temp
        // folder, so the edits below never touch `stubs/newsapi/data`.
        server.stop();
        Path from = Paths.get("stubs/newsapi/data");
        Path data = Files.createTempDirectory("newsapi");
        // `Files.walk` yields directories as well as files. Directories are skipped, and each
        // file's parent folders are created in the copy before it is copied. The
        // try-with-resources closes the walk's stream.
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(file)) {
                    Files.createDirectories(data.resolve(from.relativize(file)).getParent());
                    Files.copy(file, data.resolve(from.relativize(file)));
                }
            }
        }
        Path config = data.resolve("config/demo.json");
        // The `parts` strings use unquoted keys and single quotes, which `org.json`'s parser
        // accepts. `AppStartTest.merge` folds them into the demo config before it is written back.
        JSONObject merged = AppStartTest.merge(new JSONObject(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)), new JSONObject(parts));
        Files.write(config, merged.toString().getBytes(StandardCharsets.UTF_8));
        Path menu = data.resolve("categories.json");
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(menu), StandardCharsets.UTF_8));
        // Wrapping the comma-separated entries in brackets makes an empty `menuEntries` an empty
        // array, so nothing is added. `remove(0)` takes entries from the front, so they are
        // appended in the order given; one Weather entry becomes the last item of
        // `categories.json`.
        for (JSONArray more = new JSONArray("[" + menuEntries + "]"); more.length() > 0; ) {
            entries.put(more.remove(0));
        }
        Files.write(menu, entries.toString().getBytes(StandardCharsets.UTF_8));
        // The server is started on the edited copy, and `setApiBase` then sends the app's requests
        // to that restarted server.
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
    }

    // Returns the started home activity itself, for tests that never drive its lifecycle.
    private MainActivityNewDesign openHome() throws Exception {
        return startHome().get();
    }

    private ActivityController<MainActivityNewDesign> startHome() throws Exception {
        // The language choice `demo` is written with `commit()`, which writes synchronously, so it
        // is in place before the splash screen starts and reads it.
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
        ActivityController<AppConfigSplashScreen> splash = Robolectric.buildActivity(AppConfigSplashScreen.class, new Intent(app, AppConfigSplashScreen.class)).setup();
        // Robolectric records the splash screen's next started intent. Once the splash screen is
        // finishing, that intent is taken (which consumes it) and built as
        // `MainActivityNewDesign`, so the launch must lead straight to the home.
        ScreenSteps.waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void theWeatherOfTheCityTheLocationResolvesToIsShown() throws Exception {
        // Turns the weather feature on and adds a Weather drawer entry with id 199. The granted
        // permission and the set fix let the app request location; 18.52, 73.85 goes through
        // `HostGeocoder` and becomes Pune.
        serveWith("{platform: {features: {weather: {s: 1}}}}", "{id: '199', name: 'Weather', type: 'Weather', is_visible: true, sub_category: []}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HostPlayServices.fix = new Location("fused");
        HostPlayServices.fix.setLatitude(18.52);
        HostPlayServices.fix.setLongitude(73.85);
        MainActivityNewDesign home = openHome();

        ExpandableListView menu = home.findViewById(R.id.left_drawer_list);
        // The city saved under `WeatherCardFragment`'s preferences shows that the fix, geocoder
        // and save chain has finished. Only then is the drawer entry tapped.
        ScreenSteps.waitUntil("the location's city is saved", () -> "Pune".equals(Helper.getStringPref(app, WeatherCardFragment.class.getName(), "CITY")));
        // Holds the index of the last drawer group whose type is Weather, or -1 when there is
        // none.
        int weather = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if ("Weather".equals(((Category) menu.getExpandableListAdapter().getGroup(i)).type)) {
                weather = i;
            }
        }
        // Passes the group index as both position and id to open that drawer entry. The assertion
        // that follows requires the tap to start `WeatherDescription`.
        menu.performItemClick(null, weather, weather);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherDescription.class.getName(), next.getComponent().getClassName());
        WeatherDescription screen = Robolectric.buildActivity(WeatherDescription.class, next).setup().get();
        TextView temp = screen.findViewById(R.id.weatherTemp);
        // Polls because the weather arrives asynchronously. 24°C and Clear sky are the server's
        // weather data as the screen formats it.
        ScreenSteps.waitUntil("the weather", () -> "24\u00B0C".contentEquals(temp.getText()));
        assertEquals("Clear sky", ((TextView) screen.findViewById(R.id.weatherDescription)).getText().toString());
    }

    @Test
    public void locationUpdatesStopWhileTheHomeIsPausedAndRunAgainWhenItResumes() throws Exception {
        // No menu entries are added; the weather feature alone is enough to make the home request
        // location.
        serveWith("{platform: {features: {weather: {s: 1}}}}", "");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix with no coordinates is enough, because `HostPlayServices` only needs it to be
        // non-null to record the callback.
        HostPlayServices.fix = new Location("fused");
        ActivityController<MainActivityNewDesign> home = startHome();
        ScreenSteps.waitUntil("location updates run", () -> !HostPlayServices.updating.isEmpty());

        // Pausing the home must lead the app to call `removeLocationUpdates`, and resuming must
        // register a callback again. Both steps are awaited, since the calls may come after the
        // lifecycle step returns.
        home.pause();
        ScreenSteps.waitUntil("location updates stop", () -> HostPlayServices.updating.isEmpty());
        home.resume();
        ScreenSteps.waitUntil("location updates run again", () -> !HostPlayServices.updating.isEmpty());
    }

    @Test
    @Config(shadows = {CastSessionTest.HostPlayServices.class, CastSessionTest.HostPlayServicesLight.class}, instrumentedPackages = "com.google.android.gms.common")
    public void theCastButtonShowsOnlyWhileACastDeviceIsThere() throws Exception {
        // The cast shadows and the instrumented `com.google.android.gms.common` package come from
        // this test's own `@Config`, merged with the class-level shadows.
        serveWith("{platform: {features: {isChromeCast: 1}}}", "");
        // the app's cast options, named in its meta-data
        ApplicationInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // `metaData` is null when the manifest declares none. A fresh `Bundle` is attached so that
        // the options provider key can be set, and `CastContext` reads that key.
        self.metaData = self.metaData != null ? self.metaData : new Bundle();
        self.metaData.putString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY, CastSessionTest.HostCastOptions.class.getName());
        View castButton = openHome().findViewById(R.id.media_route_button_casted);
        // No cast session exists yet, so the button stays gone. Starting a session through the
        // shared `CastContext` must make it visible.
        assertEquals(View.GONE, castButton.getVisibility());

        CastContext.getSharedInstance(app).getSessionManager().startSession(new Intent());
        ScreenSteps.waitUntil("the cast button shows", () -> castButton.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "h1600dp") // room for the whole feed
    public void theChosenCategoriesAreSavedAndTheirStoriesMakeThePersonalFeed() throws Exception {
        // `minCategoryCount: 2` requires at least two choices. India and Sports are picked, and
        // their ids are saved in the order shown: "[101, 103]".
        serveWith("{platform: {features: {personalisation: {s: 1, t: 'My Feed', minCategoryCount: 2}}}}", "");
        chooseCategories(openHome(), "India", "Sports");
        assertEquals("[101, 103]", Helper.getStringPref(app, MainActivityNewDesign.class.getName(), "preferCategory1"));

        // Saving the preference starts the personal feed screen, which is then built from that
        // intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPersonalFeedActivity.class.getName(), next.getComponent().getClassName());
        UserPersonalFeedActivity feed = Robolectric.buildActivity(UserPersonalFeedActivity.class, next).setup().get();
        View root = feed.getWindow().getDecorView();
        // The personal feed must show a story from each chosen category. It must not show the
        // climate story, which belongs to neither.
        ScreenSteps.waitUntil("the chosen categories' stories", () -> AppStartTest.shows(root, "Home side wins the series 2-1") && AppStartTest.shows(root, "Monsoon reaches the coast two days early"));
        assertFalse(AppStartTest.shows(root, "Leaders meet for climate talks"));
    }

    @Test
    public void withCategoriesPreferredTheHomeOffersMyFeedAmongItsSections() throws Exception {
        serveWith("{platform: {features: {personalisation: {s: 1, t: 'My Feed', minCategoryCount: 1}}},"
                + " design: {home: {s: 1, sections: [{category: {id: '103', name: 'Sports'}}], horizontalCategories: ['my_feed']}}}", "");
        // The preference is saved before the home opens, so the home already sees a preferred
        // category when it builds its sections.
        Helper.saveStringPref(app, MainActivityNewDesign.class.getName(), "preferCategory1", "[103]");
        ExpandableListView menu = openHome().findViewById(R.id.left_drawer_list);
        ScreenSteps.waitUntil("the menu", () -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);

        // Group 0 must be the home entry. Its subcategories list the configured home sections, and
        // with a category preferred they must include My Feed.
        Category homeEntry = (Category) menu.getExpandableListAdapter().getGroup(0);
        assertEquals("home", homeEntry.type);
        assertTrue(homeEntry.subCategories.stream().anyMatch(section -> "My Feed".equals(section.Name)));
    }

    /** Opens the preference dialog from the home's "My Feed" menu entry and saves the categories of those names. */
    private static void chooseCategories(MainActivityNewDesign home, String... names) throws Exception {
        // Waits until the drawer adapter has groups. It then taps the last group of type userFeed,
        // ticks every dialog row whose name is in `names` and taps Done. Only rows already laid
        // out as `RecyclerView` children can be found and ticked.
        ExpandableListView menu = home.findViewById(R.id.left_drawer_list);
        ScreenSteps.waitUntil("the menu", () -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);
        int myFeed = -1;
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            if ("userFeed".equals(((Category) menu.getExpandableListAdapter().getGroup(i)).type)) {
                myFeed = i;
            }
        }
        menu.performItemClick(null, myFeed, myFeed);
        // Runs the work posted by the tap, so the preference dialog exists before
        // `getLatestDialog` fetches it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.categoriesRV);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View choice = choices.getChildAt(i);
            if (Arrays.asList(names).contains(((TextView) choice.findViewById(R.id.prefCategoryName)).getText().toString())) {
                choice.performClick();
            }
        }
        dialog.findViewById(R.id.doneTV).performClick();
    }

    @Test
    public void aCategoryChosenOnceTheDeviceHasItsTokenIsSubscribedWithTheDevicesEndpoint() throws Exception {
        // The token is delivered after the home is open, so the later choice of Sports must
        // subscribe using this token.
        serveWith("{platform: {features: {personalisation: {s: 1, t: 'My Feed', minCategoryCount: 1}}}}", "");
        MainActivityNewDesign home = openHome();
        // the device's messaging token, as Firebase hands it to the app's messaging service
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");

        // `server.pushTokensOf` gives the tokens subscribed to a topic. After Sports is chosen,
        // its topic must include the device token and the India topic must not.
        chooseCategories(home, "Sports");
        ScreenSteps.waitUntil("the push service delivers the topic to the device",
                () -> server.pushTokensOf("arn:aws:sns:ap-south-1:000000000000:demo-sports").contains("device-token-1"));
        assertFalse(server.pushTokensOf("arn:aws:sns:ap-south-1:000000000000:demo-india").contains("device-token-1"));
    }

    @Test
    public void eachToolbarActionOpensItsOwnScreen() throws Exception {
        // Configures five toolbar actions and enables polls. Before the home opens, the
        // `is_user_part_of_news_for_me_audience` flag is set in `remote-config-pref`.
        serveWith("{platform: {features: {polls: {s: 1, t: 'Polls'}}}, design: {toolbar: {actions: [{key: 'search', title: 'Search'},"
                + " {key: 'poll', title: 'Polls'}, {key: 'setting', title: 'Settings'}, {key: 'news_for_me', title: 'News For Me'},"
                + " {key: 'location_news', title: 'Local'}]}}}", "");
        Helper.saveBooleanPref(app, "remote-config-pref", "is_user_part_of_news_for_me_audience", true);
        MainActivityNewDesign home = openHome();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // `screens` and `titles` are parallel: the action titled `titles[i]` must start
        // `screens[i]`.
        Class<?>[] screens = {SearchActivityNew.class, PollsActivity.class, SettingsActivity.class, NewsForMeActivity.class, LocationFilterActivity.class};
        String[] titles = {"Search", "Polls", "Settings", "News For Me", "Local"};
        for (int i = 0; i < titles.length; i++) {
            MenuItem item = null;
            for (int j = 0; j < menu.size(); j++) {
                // Keeps the last menu item whose title matches, or null when none does.
                item = titles[i].contentEquals(menu.getItem(j).getTitle()) ? menu.getItem(j) : item;
            }
            home.onOptionsItemSelected(item);
            // The title is passed as the assertion message, so a failure names the action that
            // went wrong.
            assertEquals(titles[i], screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newsForMeShowsTheSectionsKeptOnAndTheChoiceMadeInItsDialog() throws Exception {
        // No `serveWith` here, so the home runs against the server's unedited data.
        MainActivityNewDesign home = openHome();
        // the drawer, toolbar and feed banner entries (shown to the news-for-me audience) call this
        home.openNewsForMe();
        NewsForMeActivity screen = Robolectric.buildActivity(NewsForMeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        ScreenSteps.waitUntil("the demo config's sections with their stories", () -> AppStartTest.shows(root, "India")
                && AppStartTest.shows(root, "Monsoon reaches the coast two days early")
                && AppStartTest.shows(root, "Sports") && AppStartTest.shows(root, "Home side wins the series 2-1"));

        // Sends the options item with id 1 to the news-for-me screen, which must open its section
        // dialog.
        shadowOf(screen).clickMenuItem(1);
        AlertDialog[] dialog = new AlertDialog[1];
        // A one-element array holds the dialog, because the lambda cannot assign a local. The wait
        // ends once the dialog exists and both section rows, India and Sports, are bound.
        ScreenSteps.waitUntil("the sections to choose", () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && ((RecyclerView) dialog[0].findViewById(R.id.categoriesRV)).getChildCount() == 2);
        RecyclerView sections = dialog[0].findViewById(R.id.categoriesRV);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if ("Sports".contentEquals(((TextView) sections.getChildAt(i).findViewById(R.id.sectionName)).getText())) {
                // Clicking Sports' box switches that section off. After Done, the screen must keep
                // India's story and drop both the Sports heading and its story.
                sections.getChildAt(i).findViewById(R.id.plusCB).performClick();
            }
        }
        dialog[0].findViewById(R.id.doneTV).performClick();
        ScreenSteps.waitUntil("India alone", () -> AppStartTest.shows(root, "Monsoon reaches the coast two days early")
                && !AppStartTest.shows(root, "Home side wins the series 2-1") && !AppStartTest.shows(root, "Sports"));
    }
}
