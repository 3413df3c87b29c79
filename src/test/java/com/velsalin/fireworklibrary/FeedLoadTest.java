/*
 * Starts the SDK once per process against a `FwApiServer`. One test checks the start-up requests
 * and a view model's first discover page; the other checks how `FeedQuery` follows its cursor
 * until the feed is exhausted. `startSdk` is shared with other test classes through the static
 * `server` field and the `statuses` list, so the first test to run starts everything and later
 * ones only wait for the recorded state. Every wait goes through `waitUntil`, which advances
 * Robolectric's main looper and sleeps between checks, so both main-thread and background work can
 * finish.
 */
package com.velsalin.fireworklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.model.VideoListState;
import com.velsalin.fireworklibrary.views.FeedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fwapi.FwApiServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The short-video library against the back-end stand-in: the SDK starts (guest token, session,
 * the app's ad settings), then a feed view's model loads the discover feed and gets the videos of
 * stubs/fwapi/data/videos.json.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadTest {

    /**
     * This id must show up in the guest token request body, as the first test checks.
     */
    private static final String CLIENT_ID = "demo-client";

    // the SDK is one object per process (Robolectric's sandbox is shared by the test classes): it
    // is started once, against one server that stays up, for these tests and VideoFeedViewTest
    static FwApiServer server;
    /**
     * A copy-on-write list, because the SDK's status callback may add from another thread while
     * `waitUntil` reads the list on the test thread.
     */
    private static final List<ContentState> statuses = new CopyOnWriteArrayList<>();

    @Test
    public void sdkStartsAndTheFeedViewModelLoadsTheDiscoverFeed() throws Exception {
        startSdk();
        // The body of the first recorded `POST` to `/oauth/token`, a form body checked for the
        // guest grant and the client id.
        String tokenRequest = server.requests("POST", "/oauth/token").get(0).body;
        assertTrue(tokenRequest, tokenRequest.contains("grant_type=guest_uid"));
        assertTrue(tokenRequest, tokenRequest.contains("client_id=" + CLIENT_ID));
        waitUntil("session created", () -> !server.requests("GET", "/trk/session:session_create").isEmpty());
        // The ad loader stays null until the app's ad settings arrive; once loaded, its ad map
        // must contain an `interstitial` entry.
        waitUntil("app ad settings loaded", () -> FwSDK.INSTANCE.getAdLoader() != null);
        assertTrue(FwSDK.INSTANCE.getAdLoader().getAds().containsKey("interstitial"));

        // as VideoFeedView does: feed id and type from its attributes, then bind observes the feed
        // (its embed instance) and the feed's results
        Application app = RuntimeEnvironment.getApplication();
        FeedViewModel viewModel = new FeedViewModel(app);
        viewModel.setFeedId(7001);
        List<EmbedInstance> players = new ArrayList<>();
        List<VideoListState> states = new ArrayList<>();
        // `players` collects every embed instance the feed live data emits; the first one is
        // checked below to carry the discover type.
        viewModel.getFeedLiveData().observeForever(players::add);
        viewModel.setFeedType(FeedType.DISCOVER);
        viewModel.getFeedResults().observeForever(states::add);

        waitUntil("a feed page", () -> !states.isEmpty());
        // The first emitted state must be a page of videos, not an idle or error state; its
        // `toString` is the failure message.
        assertTrue(states.get(0).toString(), states.get(0) instanceof VideoListState.Videos);
        List<VideoItem> videos = ((VideoListState.Videos) states.get(0)).getVideos();
        assertEquals(Arrays.asList("v101", "v102", "v103"), ids(states.get(0)));
        assertEquals("Morning headlines", videos.get(0).getCaption());
        // File URLs are resolved against the server's base URL, so the first video's file is
        // `media/v101.mp4` under it.
        assertEquals(server.baseUrl() + "media/v101.mp4", videos.get(0).getFileUrl());
        assertEquals("newsdesk", videos.get(0).getCreator().getUsername());

        // the feed's embed instance was told of the discover feed and posted it
        assertEquals(FeedType.DISCOVER, players.get(0).getFeedType());
        // The embed instance is posted asynchronously, so the request is polled for.
        waitUntil("embed instance posted", () -> !server.requests("POST", "/api/embed_instances").isEmpty());
    }

    @Test
    public void discoverFeedPagesFollowTheCursorUntilTheFeedIsExhausted() throws Exception {
        startSdk();
        // A fresh query has no feed id or cursor; the first fetch sets both.
        FeedQuery query = new FeedQuery();

        // With a page size of 2 over a three-video feed, the first page is `v101` and `v102` and
        // leaves a cursor. The second returns the one left, `v103`, under the same feed id, and
        // marks the query exhausted.
        assertEquals(Arrays.asList("v101", "v102"), ids(fetch(query, 2)));
        String feedId = query.getFeedId();
        assertNotNull(feedId);
        assertNotNull(query.getCursor());
        assertFalse(query.isExhausted());

        assertEquals(Arrays.asList("v103"), ids(fetch(query, 2)));
        assertEquals(feedId, query.getFeedId());
        assertTrue(query.isExhausted());

        // an exhausted feed answers Idle without asking the server
        int asked = server.requests("POST", "/api/graphql").size();
        assertSame(VideoListState.Idle.INSTANCE, fetch(query, 2));
        assertEquals(asked, server.requests("POST", "/api/graphql").size());
    }

    /** Starts the stand-in and the SDK once, as the app does: initialize, then the app comes to the foreground. */
    static void startSdk() throws Exception {
        // The null check makes start-up run only once. Later calls go straight to the wait, which
        // passes at once because `statuses` already holds a state.
        if (server == null) {
            server = new FwApiServer().start();
            // The base URL must be set before `initialize` so that every SDK request goes to this
            // server.
            FireworkSettings.INSTANCE.setBaseUrl(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // the SDK reads its settings from the app's manifest meta-data
            ApplicationInfo info = shadowOf(app.getPackageManager())
                    .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
            // `metaData` is null when the manifest declares none, so a bundle is created before
            // the rewards flag is put in it.
            if (info.metaData == null) {
                info.metaData = new Bundle();
            }
            info.metaData.putBoolean("Firework:Rewards", false);
            // Each state the SDK reports is appended to `statuses`; the third argument is passed
            // as null.
            FwSDK.initialize(app, CLIENT_ID, null, (state, message) -> statuses.add(state));
            ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        // Either outcome ends the wait, so a failed start shows up in the assertion below instead
        // of as a timeout.
        waitUntil("SDK initialized", () -> statuses.contains(ContentState.Initialized)
                || statuses.contains(ContentState.InitializationFailed));
        // The first state recorded must be `Initialized`; a failure reported first fails here and
        // names the state.
        assertEquals(ContentState.Initialized, statuses.get(0));
    }

    private static VideoListState fetch(FeedQuery query, int count) throws InterruptedException {
        // `runBlocking` runs the suspending `fetchFeedPage` on the calling thread until it
        // returns, with the lambda handing it the continuation that Java callers must pass
        // themselves.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> query.fetchFeedPage(count, continuation));
    }

    private static List<String> ids(VideoListState state) {
        // A state that is not a page of videos fails with its string form, for example an idle or
        // error state.
        assertTrue(String.valueOf(state), state instanceof VideoListState.Videos);
        List<String> ids = new ArrayList<>();
        for (VideoItem video : ((VideoListState.Videos) state).getVideos()) {
            ids.add(video.getId());
        }
        return ids;
    }

    /**
     * Checks the condition, then advances the main looper by 10 ms and sleeps 10 ms of real time
     * so background threads progress, for up to 20 seconds. On timeout, the error includes every
     * request the server recorded, when a server exists.
     */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The deadline is tested only after a failed check, so a condition that becomes true
            // at the last moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what
                        + (server == null ? "" : "; requests: " + server.requests()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
