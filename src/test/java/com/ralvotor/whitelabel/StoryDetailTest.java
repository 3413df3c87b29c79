package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.StoryMenuSheet;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/** The story screen, opened as the feed opens it, against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {

    private NewsApiServer server;
    private Activity feed;

    @Before
    public void setUp() throws Exception {
        // Android installs the manifest's content providers when the process starts; so does the host
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = new NewsApiServer().start();
        AppConfiguration.setApiBase(server.baseUrl());
        // the config the launcher loaded at start
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).setAppConfigurationData(read("config/demo.json"));
        feed = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the tests that follow start with no config applied, as a fresh install does
        AppConfiguration.getInstance().setAppConfigurationData("{}");
    }

    @Test
    public void aStoryOpenedFromTheFeedShowsItsPage() throws Exception {
        // the stories of a category page, as the feed got them from the API
        JSONArray data = new JSONArray(read("stories.json"));
        ArrayList<NewsStory> stories = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            stories.add(new NewsStory(data.getJSONObject(i)));
        }
        Helper.openStoryDetail(feed, stories, 2, 2, null, 1, "Home");
        Intent intent = shadowOf(feed).getNextStartedActivity();
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        idle(1);
        assertFalse(controller.get().isFinishing());
        assertTrue(shows(root, "Leaders meet for climate talks"));
        assertTrue(shows(root, "Updated: 13 Dec 2026"));
        WebView body = root.findViewById(R.id.storyWebView);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Talks opened with a call for faster cuts"));
        // the web engine's part: the body page has finished loading
        shadowOf(body).getWebViewClient().onPageFinished(body, null);
        for (int i = 0; i < 50 && !shows(root, "Monsoon reaches the coast two days early"); i++) {
            idle(0.1);
        }
        assertTrue(shows(root, "#climate"));
        assertTrue(shows(root, "#weather"));
        assertTrue(shows(root, "Monsoon reaches the coast two days early"));
    }

    @Test
    public void aStoryIsSavedAndRemovedFromItsCardMenu() throws Exception {
        NewsStory story = new NewsStory(new JSONArray(read("stories.json")).getJSONObject(0));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookmarkManager bookmarks = BookmarkManager.getInstance(host);
        for (boolean save : new boolean[]{true, false}) {
            // the menu a feed card opens
            StoryMenuSheet sheet = StoryMenuSheet.factory.create("FeedAdapter", story, null, null);
            sheet.show(host.getSupportFragmentManager(), "menu");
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
        for (int i = 0; i < 50 && next == null; i++) {
            idle(0.1);
            next = shadowOf(feed).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/story/9999", next.getStringExtra("url"));
    }

    @Test
    public void aLiveStoryShowsTheUpdatesEachPollFetches() throws Exception {
        Path data = ScreenSteps.copyOfData();
        server.stop();
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        ArrayList<NewsStory> live = new ArrayList<>();
        live.add(story("5005"));
        Helper.openStoryDetail(feed, live, 0, 2, null, 1, "Home");
        StoryDetailActivity screen = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        WebView body = screen.findViewById(R.id.storyWebView);
        ScreenSteps.waitUntil("the first poll's body", () -> bodyHas(body, "08:00 Counting begins"));

        // the live desk posts an update; the next poll, the config's liveStoryUpdateRate (30 s) later, brings it
        Path stories = data.resolve("stories.json");
        Files.write(stories, new String(Files.readAllBytes(stories), StandardCharsets.UTF_8)
                .replace("<p>08:00 Counting", "<p>10:30 Ward 12 declares first.</p><p>08:00 Counting").getBytes(StandardCharsets.UTF_8));
        assertFalse(bodyHas(body, "Ward 12 declares first"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ScreenSteps.waitUntil("the update", () -> bodyHas(body, "10:30 Ward 12 declares first"));
    }

    private static boolean bodyHas(WebView body, String text) {
        return shadowOf(body).getLastLoadDataWithBaseURL() != null && shadowOf(body).getLastLoadDataWithBaseURL().data.contains(text);
    }

    private static NewsStory story(String id) throws Exception {
        JSONArray data = new JSONArray(read("stories.json"));
        for (int i = 0; i < data.length(); i++) {
            if (id.equals(data.getJSONObject(i).getString("id"))) {
                return new NewsStory(data.getJSONObject(i));
            }
        }
        throw new AssertionError("no story " + id);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/newsapi/data", name)), StandardCharsets.UTF_8);
    }

    private static void idle(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static boolean shows(View view, String text) {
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
