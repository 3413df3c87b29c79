/*
 * Robolectric tests of the story screen and the screens reached from it or around it, run against
 * a local news API server. In `setUp`, the server starts, the demo config is loaded into
 * `AppConfiguration` and a plain `Activity` is created as the launching screen.
 * `Helper.openStoryDetail` or `openStoryById` starts the next screen from that activity, and the
 * recorded intent is then built as the target activity. Tests that must edit or add served files
 * restart the server on a copy made by `ScreenSteps.copyOfData`. `read`, `idle`, `shows` and the
 * other small helpers at the end are shared by all the tests.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.longtailvideo.jwplayer.cast.CastSessionTest;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.StoryDataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NewsForMeSelectionDialog;
import com.ralvotor.whitelabel.other.utilities.StoryMenuSheet;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The story screen, opened as the feed opens it, against the news API stand-in; a story read there
 * listed under the home's Recent Stories; the text size set in the home's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {

    /**
     * The server for the current test. Tests that restart it reassign this field, so `tearDown`
     * stops whichever server is running at the end.
     */
    private NewsApiServer server;
    /**
     * A bare activity that the tests start screens from; its shadow records each intent started
     * through it.
     */
    private Activity feed;

    @Before
    public void setUp() throws Exception {
        // Android installs the manifest's content providers when the process starts; so does the host
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Runs before `setApiBase`, since `baseUrl()` belongs to the started server. The config is
        // applied next, before any screen is built.
        server = new NewsApiServer().start();
        AppConfiguration.setApiBase(server.baseUrl());
        // the config the launcher loaded at start
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).setAppConfigurationData(read("config/demo.json"));
        feed = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server that is current at the end of the test, including one a test has
        // restarted.
        server.stop();
        // the tests that follow start with no config applied, as a fresh install does
        AppConfiguration.getInstance().setAppConfigurationData("{}");
    }

    @Test
    public void aStoryOpenedFromTheFeedShowsItsPage() throws Exception {
        // the stories of a category page, as the feed got them from the API
        JSONArray data = new JSONArray(read("stories.json"));
        // Each JSON entry becomes a `NewsStory`, in file order.
        ArrayList<NewsStory> stories = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            stories.add(new NewsStory(data.getJSONObject(i)));
        }
        // Opens the list at index 2, the climate talks story, with the remaining arguments as the
        // feed passes them.
        Helper.openStoryDetail(feed, stories, 2, 2, null, 1, "Home");
        Intent intent = shadowOf(feed).getNextStartedActivity();
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // `idle(1)` gives background loads one real second and then advances the main looper by
        // the same time, so their results are shown.
        idle(1);
        assertFalse(controller.get().isFinishing());
        assertTrue(shows(root, "Leaders meet for climate talks"));
        assertTrue(shows(root, "Updated: 13 Dec 2026"));
        WebView body = root.findViewById(R.id.storyWebView);
        // The body is given to the `WebView` through `loadDataWithBaseURL`, and the shadow keeps
        // the last such call.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Talks opened with a call for faster cuts"));
        // the web engine's part: the body page has finished loading
        shadowOf(body).getWebViewClient().onPageFinished(body, null);
        // Polls for the related story for up to 50 rounds of 0.1 s after the page-finished signal,
        // and stops early once it shows.
        for (int i = 0; i < 50 && !shows(root, "Monsoon reaches the coast two days early"); i++) {
            idle(0.1);
        }
        assertTrue(shows(root, "#climate"));
        assertTrue(shows(root, "#weather"));
        assertTrue(shows(root, "Monsoon reaches the coast two days early"));
    }

    @Test
    public void aStoryWithATopAdConfiguredShowsItsPageAndTheAdSlot() throws Exception {
        // the same config with ads on and an ad unit for the top of story pages
        View root = openFeedStoryWithAds("{\"s\":1,\"feeds\":{\"s\":1,"
                + "\"programmatic\":{\"storyTop\":{\"s\":1,\"adunit\":\"/6499/story_top\",\"size\":\"320,50\"}}}}");
        assertTrue(shows(root, "Leaders meet for climate talks"));
        assertTrue(root.findViewById(R.id.top_ad_layout).isShown());
    }

    @Test
    public void aStoryWithAdsOnButNoTopAdGoesOnToTheSlotsAfterItsDateAndThumbnail() throws Exception {
        // Ads and feed ads are on but no `storyTop` is given. The test checks that both in-story
        // slots, after the date and after the thumbnail, become visible.
        View root = openFeedStoryWithAds("{\"s\":1,\"feeds\":{\"s\":1}}");
        assertTrue(shows(root, "Leaders meet for climate talks"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.afterDateAdViewRL).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.afterThumbAdViewRL).getVisibility());
    }

    @Test
    public void aPhotoStoryOpenedFromTheFeedPagesOnToTheNextPhotoStory() throws Exception {
        // the stories of a category page, as the feed got them from the API; two are photo stories
        ArrayList<NewsStory> stories = new ArrayList<>();
        JSONArray data = new JSONArray(read("stories.json"));
        for (int i = 0; i < data.length(); i++) {
            stories.add(new NewsStory(data.getJSONObject(i)));
        }
        // the later photo story opens at its own picture, the first at its first
        PhotoGalleryActivity later = openGallery(stories, "9602");
        assertEquals(2, ((ViewPager2) later.findViewById(R.id.photoPager)).getCurrentItem());
        assertEquals("Festival lights in pictures", later.getSupportActionBar().getTitle().toString());
        PhotoGalleryActivity gallery = openGallery(stories, "9601");
        ViewPager2 pager = gallery.findViewById(R.id.photoPager);
        View root = gallery.getWindow().getDecorView();
        assertEquals("The monsoon in pictures", gallery.getSupportActionBar().getTitle().toString());
        assertTrue(shows(root, "Clouds gather over the coast"));

        // Moves without animation, then idles, so the page change and its title update are applied
        // before the checks.
        pager.setCurrentItem(1, false);
        idle(0.1);
        assertTrue(shows(root, "Fishing boats pulled ashore"));
        pager.setCurrentItem(2, false);
        idle(0.1);
        // Paging from 9601's last picture into 9602's first changes the action bar title to
        // 9602's.
        assertEquals("Festival lights in pictures", gallery.getSupportActionBar().getTitle().toString());
        assertTrue(shows(root, "Lamps along the river steps"));
    }

    /** The gallery that the feed opens for its story of that id. */
    private PhotoGalleryActivity openGallery(ArrayList<NewsStory> stories, String id) {
        // Starts the gallery for each story whose `postId` matches `id`. The first intent recorded
        // is then built as `PhotoGalleryActivity`.
        for (int i = 0; i < stories.size(); i++) {
            if (stories.get(i).postId.equals(id)) {
                Helper.openStoryDetail(feed, stories, i, 2, null, 1, "Home");
            }
        }
        return Robolectric.buildActivity(PhotoGalleryActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aStoryIsSavedAndRemovedFromItsCardMenu() throws Exception {
        // Uses the same story in two rounds: the first saves it and the second removes it. The
        // menu label must offer the opposite action each time, and the bookmark count must go from
        // 1 to 0.
        NewsStory story = new NewsStory(new JSONArray(read("stories.json")).getJSONObject(0));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookmarkManager bookmarks = BookmarkManager.getInstance(host);
        for (boolean save : new boolean[]{true, false}) {
            // the menu a feed card opens
            StoryMenuSheet sheet = StoryMenuSheet.factory.create("FeedAdapter", story, null, null);
            sheet.show(host.getSupportFragmentManager(), "menu");
            // Idling lets the sheet's dialog be created before `getDialog()` is read. The second
            // idle lets the click's effect land.
            shadowOf(Looper.getMainLooper()).idle();
            TextView item = sheet.getDialog().findViewById(R.id.menuSave);
            assertEquals(host.getString(save ? R.string.save_story : R.string.remove_saved_story), item.getText().toString());
            item.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(save, bookmarks.isBookmarked(story.postId));
            assertEquals(save ? 1 : 0, bookmarks.getBookmarks().size());
        }
    }

    @Test
    public void aStoryIdTheApiDoesNotKnowOpensTheStoryLinkInstead() throws Exception {
        // as a notification or a breaking-news item opens its story
        Helper.openStoryById(feed, "9999", true, "http://127.0.0.1/story/9999", "Notification Hub");
        Intent next = null;
        // Polls up to 50 rounds of 0.1 s. The lookup of id 9999 fails on the server, and the app
        // then opens the given link in `WebViewActivity` with the `url` extra.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(0.1);
            next = shadowOf(feed).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/story/9999", next.getStringExtra("url"));
    }

    @Test
    public void aLiveStoryShowsTheUpdatesEachPollFetches() throws Exception {
        // The data is copied before `stories.json` is edited, so the shared stub folder stays
        // unchanged. The server then restarts on the copy.
        Path data = ScreenSteps.copyOfData();
        server.stop();
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        ArrayList<NewsStory> live = new ArrayList<>();
        // `story` fills in `{apiBase}`, so the live story's links point at the restarted server.
        live.add(story("5005"));
        Helper.openStoryDetail(feed, live, 0, 2, null, 1, "Home");
        StoryDetailActivity screen = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        WebView body = screen.findViewById(R.id.storyWebView);
        ScreenSteps.waitUntil("the first poll's body", () -> bodyHas(body, "08:00 Counting begins"));

        // the live desk posts an update; the next poll, the config's liveStoryUpdateRate (30 s) later, brings it
        Path stories = data.resolve("stories.json");
        // Every `<p>08:00 Counting` in the file gets a 10:30 paragraph inserted before it,
        // standing for the newest update.
        Files.write(stories, new String(Files.readAllBytes(stories), StandardCharsets.UTF_8)
                .replace("<p>08:00 Counting", "<p>10:30 Ward 12 declares first.</p><p>08:00 Counting").getBytes(StandardCharsets.UTF_8));
        // The body still holds the first poll's text, because nothing has fetched the file since
        // the edit.
        assertFalse(bodyHas(body, "Ward 12 declares first"));
        // Advancing the main looper by 30 s runs the scheduled poll. Its fetch then completes
        // asynchronously, which is why the check that follows waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ScreenSteps.waitUntil("the update", () -> bodyHas(body, "10:30 Ward 12 declares first"));
    }

    @Test
    public void aVideoStoryStartsItsVideoInThePlayer() throws Exception {
        // The video file is served from the copied data. `baseUrl()` is joined to paths with no
        // separator, so it ends with one.
        PlayerView player = openVideoStory().get().findViewById(R.id.playerView);
        ScreenSteps.waitUntil("the video plays", () -> player.getPlayer() != null && player.getPlayer().isPlaying());
        assertEquals(server.baseUrl() + "media/5006.mp4", player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    @Config(shadows = {CastSessionTest.HostPlayServices.class, CastSessionTest.HostPlayServicesLight.class}, instrumentedPackages = "com.google.android.gms.common")
    public void aVideoStoryPlayedWhereACastDeviceCanBeFoundGoesToTheDeviceWhenASessionStarts() throws Exception {
        // the app's cast options, named in its meta-data
        ApplicationInfo self = shadowOf(feed.getPackageManager()).getInternalMutablePackageInfo(feed.getPackageName()).applicationInfo;
        // `metaData` may be null. A new `Bundle` is attached so that `CastContext` can find the
        // options provider class name under its key.
        self.metaData = self.metaData != null ? self.metaData : new Bundle();
        self.metaData.putString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY, CastSessionTest.HostCastOptions.class.getName());
        ActivityController<StoryDetailActivity> screen = openVideoStory();
        PlayerView player = screen.get().findViewById(R.id.playerView);
        ScreenSteps.waitUntil("the video plays", () -> player.getPlayer() != null && player.getPlayer().isPlaying());
        // the reader leaves the story for a moment and comes back to it
        screen.pause().stop().restart().start().resume();

        CastContext.getSharedInstance(feed).getSessionManager().startSession(new Intent());
        ScreenSteps.waitUntil("the story's video goes to the device", () -> {
            // The cast device counts as playing the story once its remote client's media content
            // id equals the video URL the server serves.
            RemoteMediaClient device = CastContext.getSharedInstance(feed).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            return device != null && device.getMediaInfo() != null && (server.baseUrl() + "media/5006.mp4").equals(device.getMediaInfo().getContentId());
        });
    }

    /** Applies the demo config with the given ads part and opens the feed's third story, as the feed opens it. */
    private View openFeedStoryWithAds(String ads) throws Exception {
        // `put` replaces the whole `platform.ads` object of the demo config with `ads`. The third
        // story, the climate one, is then opened as the feed opens it.
        JSONObject config = new JSONObject(read("config/demo.json"));
        config.getJSONObject("platform").put("ads", new JSONObject(ads));
        AppConfiguration.getInstance().setAppConfigurationData(config.toString());
        JSONArray data = new JSONArray(read("stories.json"));
        ArrayList<NewsStory> stories = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            stories.add(new NewsStory(data.getJSONObject(i)));
        }
        Helper.openStoryDetail(feed, stories, 2, 2, null, 1, "Home");
        View root = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        idle(1);
        return root;
    }

    /** Opens the video story that the stand-in serves, with its video from the stand-in's data. */
    private ActivityController<StoryDetailActivity> openVideoStory() throws Exception {
        // The test resource `playlist-clip.mp4` is copied into the data copy as `media/5006.mp4`,
        // and the server is restarted on that folder.
        Path data = ScreenSteps.copyOfData();
        Files.createDirectories(data.resolve("media"));
        Files.copy(Paths.get(getClass().getResource("playlist-clip.mp4").toURI()), data.resolve("media/5006.mp4"));
        server.stop();
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        ArrayList<NewsStory> stories = new ArrayList<>();
        String url = server.baseUrl() + "v3/post/postbyid/pid/5006/token/demo-site/object/full";
        // Story 5006 is fetched over HTTP from the restarted server's by-id endpoint. Its `data`
        // object becomes the only story in the list.
        stories.add(new NewsStory(new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")));
        Helper.openStoryDetail(feed, stories, 0, 2, null, 1, "Home");
        return Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
    }

    @Test
    public void aStorySharedFromItsPageGoesOutAsAnImage() throws Exception {
        // Android installs the manifest's providers when the process starts; so does the host
        Robolectric.setupContentProvider(FileProvider.class);
        AppConfiguration.getInstance().setAppConfigurationData(AppStartTest.merge(new JSONObject(read("config/demo.json")),
                new JSONObject("{design: {storyDetail: {isSocialIcons: 1}}}")).toString());
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story("5003"));
        Helper.openStoryDetail(feed, stories, 0, 2, null, 1, "Home");
        StoryDetailActivity screen = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        WebView body = screen.findViewById(R.id.storyWebView);
        // Waits until the body has been handed to the `WebView`, then signals that the page
        // finished. The share icons are awaited only after that signal.
        ScreenSteps.waitUntil("the body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        shadowOf(body).getWebViewClient().onPageFinished(body, null);
        View whatsApp = screen.findViewById(R.id.whatsappShareCV);
        ScreenSteps.waitUntil("the share icons", () -> whatsApp.isShown() && whatsApp.hasOnClickListeners());

        whatsApp.performClick();
        Intent[] chooser = new Intent[1];
        // The share sheet is an `ACTION_CHOOSER` intent wrapping an `ACTION_SEND`. That intent
        // carries a JPEG stream and text containing the story's link on the server.
        ScreenSteps.waitUntil("the share sheet", () -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "story/5003"));
        // the image: the card drawn into the cache folder that the provider hands out
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.disha.thedishaapp.fileprovider/images/image.jpeg", image.toString());
        // `decodeFile` returns null for a missing or unreadable file, which would end the test
        // with an exception. A positive width shows that a real image was written.
        assertTrue(BitmapFactory.decodeFile(new File(screen.getCacheDir(), "images/image.jpeg").getPath()).getWidth() > 0);
    }

    @Test
    public void newsForMeSectionsChosenInTheirDialogAreSaved() throws Exception {
        // Configures three news-for-me sections with ids 1 to 3.
        String config = AppStartTest.merge(new JSONObject(read("config/demo.json")), new JSONObject("{design: {newsForMe: {s: 1, sections: ["
                + "{id: 1, type: 'top', name: 'Top stories'}, {id: 2, type: 'videos', name: 'Videos'}, {id: 3, type: 'local', name: 'Local news'}]}}}")).toString();
        AppConfiguration.getInstance().setAppConfigurationData(config);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView sections = showNewsForMe(host);
        // With nothing saved yet, Videos starts ticked. Unticking it leaves exactly one saved row,
        // with id 2, so the rows record the sections switched off.
        assertTrue(checkBox(sections, "Videos").isChecked());
        checkBox(sections, "Videos").performClick();
        ScreenSteps.waitUntil("the choice is saved", () -> savedSections(host).size() == 1);
        assertEquals(2, savedSections(host).get(0).getId());

        // the next start: the config's sections again, the choice from the database
        AppConfiguration.getInstance().setAppConfigurationData(config);
        sections = showNewsForMe(host);
        assertFalse(checkBox(sections, "Videos").isChecked());
        assertTrue(checkBox(sections, "Top stories").isChecked());
        checkBox(sections, "Videos").performClick();
        // Ticking Videos again removes its row and leaves the table empty.
        ScreenSteps.waitUntil("the choice is saved", () -> savedSections(host).isEmpty());
    }

    @Test
    public void aStoryReadFromTheFeedIsListedUnderRecentStoriesAndOpensFromThere() throws Exception {
        // `ScreenSteps.prepare` and `openHome` start the home on this test's server.
        MainActivityNewDesign home = ScreenSteps.openHome(ScreenSteps.prepare(server));
        String title = "Monsoon reaches the coast two days early";
        ScreenSteps.waitUntil("the feed", () -> ScreenSteps.findText(home.getWindow().getDecorView(), title) != null);
        View card = ScreenSteps.findText(home.getWindow().getDecorView(), title);
        // Climbs from the title's `TextView` to the view directly inside the `RecyclerView`, the
        // whole card, and clicks that.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // Building the story screen that the card started is what records the story as read.
        Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        ScreenSteps.tapDrawerEntry(home, "Recent Stories");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecentReadStoryActivity.class.getName(), next.getComponent().getClassName());
        RecentReadStoryActivity recent = Robolectric.buildActivity(RecentReadStoryActivity.class, next).setup().get();
        TextView[] row = new TextView[1];
        ScreenSteps.waitUntil("the story's title", () -> (row[0] = ScreenSteps.findText(recent.getWindow().getDecorView(), title)) != null);
        // The title row's parent must be the `ListView`. Clicking at the row's position opens the
        // story screen, and `StoryDataHolder` then holds story 5001 first.
        ListView list = (ListView) row[0].getParent();
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5001", StoryDataHolder.getData().get(0).postId);
    }

    @Test
    public void theStoryTextSizeSetInTheSettingsChangesTheStoryPage() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(ScreenSteps.prepare(server));
        ScreenSteps.tapDrawerEntry(home, home.getString(R.string.settings));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ((SeekBar) settings.findViewById(R.id.settingsStoryFontSize)).setProgress(4);

        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story("5003"));
        Helper.openStoryDetail(home, stories, 0, 2, null, 1, "Home");
        StoryDetailActivity screen = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView title = screen.findViewById(R.id.storyTitle);
        ScreenSteps.waitUntil("the story's title", () -> "Leaders meet for climate talks".contentEquals(title.getText()));
        // the demo config's sizes (title 22, byline 12) and the step
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Sizes are compared in pixels: `applyDimension` converts sp using the screen's metrics,
        // to within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, metrics), title.getTextSize(), 0.01f);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics), ((TextView) screen.findViewById(R.id.byAndTime)).getTextSize(), 0.01f);
    }

    private static RecyclerView showNewsForMe(Activity host) throws InterruptedException {
        // Opens the dialog and waits until it is showing with all three section rows bound. It
        // then dismisses the dialog and returns its `RecyclerView`, whose rows the test still
        // clicks after dismissal.
        new NewsForMeSelectionDialog(host, AppConfiguration.getInstance().design.toolbarConfig).showDialog();
        AlertDialog[] dialog = new AlertDialog[1];
        ScreenSteps.waitUntil("the sections", () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
                && ((RecyclerView) dialog[0].findViewById(R.id.categoriesRV)).getChildCount() == 3);
        RecyclerView sections = dialog[0].findViewById(R.id.categoriesRV);
        dialog[0].dismiss();
        return sections;
    }

    private static CheckBox checkBox(RecyclerView sections, String name) {
        // Finds the row by its exact section name and returns that row's check box. It throws
        // `AssertionError` when no bound row matches.
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (name.equals(((TextView) sections.getChildAt(i).findViewById(R.id.sectionName)).getText().toString())) {
                return sections.getChildAt(i).findViewById(R.id.plusCB);
            }
        }
        throw new AssertionError("no section " + name);
    }

    /** The settings rows, read off the main thread as Room requires. */
    private static List<NewsForMeSettingModel> savedSections(Activity host) {
        try {
            // Room rejects queries on the main thread, so each call submits one to a new
            // single-thread executor and blocks on `get()`. Any failure becomes an
            // `AssertionError`.
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(host).newsForMeSettingDao().getAll()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean bodyHas(WebView body, String text) {
        // Returns false until any `loadDataWithBaseURL` call has happened, then checks only the
        // last body loaded.
        return shadowOf(body).getLastLoadDataWithBaseURL() != null && shadowOf(body).getLastLoadDataWithBaseURL().data.contains(text);
    }

    /** A story as the API serves it ({apiBase} is the stand-in's own base URL). */
    private NewsStory story(String id) throws Exception {
        // `{apiBase}` is replaced before parsing, so the story's links name the running server.
        // The method throws `AssertionError` when no entry has the id.
        JSONArray data = new JSONArray(read("stories.json").replace("{apiBase}", server.baseUrl()));
        for (int i = 0; i < data.length(); i++) {
            if (id.equals(data.getJSONObject(i).getString("id"))) {
                return new NewsStory(data.getJSONObject(i));
            }
        }
        throw new AssertionError("no story " + id);
    }

    private static String read(String name) throws Exception {
        // Reads a file from the stub data folder, relative to the working directory, as UTF-8.
        return new String(Files.readAllBytes(Paths.get("stubs/newsapi/data", name)), StandardCharsets.UTF_8);
    }

    private static void idle(double seconds) throws InterruptedException {
        // Sleeps in real time so that background threads make progress, then advances the main
        // looper's clock by the same amount. `idle(0.1)` means 100 ms of each.
        Thread.sleep((long) (seconds * 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a `TextView` with exactly this text. A match reports `isShown()`,
        // so a hidden match counts as false and the search goes on through the remaining children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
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
}
