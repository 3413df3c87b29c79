/*
 * Drives the related shelf end to end: a loopback HttpServer serves FEED, the player is built with
 * PlayerSetupTest.createPlayer, and a config naming the feed URL is handed to it. The test then
 * waits for the shelf's RecyclerView to hold both feed entries, opens the shelf, clicks the second
 * poster and reads the JavaScript last run in the WebView. server and controller are fields so
 * that stop() can release both after the test.
 */
package app.provider.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.jwplayer.api.RelatedJson;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.RelatedShelfView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.playlist.PlaylistItem;
import app.ui.config.PlayerConfig;
import player.api.PlayerApi;

/**
 * A player made by PlayerSetup whose setup names a related feed ("related": {"file": ...}): the
 * feed, served here from a loopback server, fills the related shelf, and an item picked on the
 * shelf is loaded into the page and played.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedShelfTest {
    /**
     * Two playlist entries, so the shelf's adapter is expected to count 2; the second title gives
     * the content description asserted later.
     */
    private static final String FEED = "{\"feed_instance_id\":\"f1\",\"playlist\":["
            + "{\"title\":\"Related one\",\"file\":\"http://127.0.0.1/one.mp4\"},"
            + "{\"title\":\"Related two\",\"file\":\"http://127.0.0.1/two.mp4\"}]}";
    private HttpServer server;
    private ActivityController<AppCompatActivity> controller;

    /**
     * Destroys the activity before stopping the server; stop(0) does not wait for exchanges still
     * in progress.
     */
    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void theShelfShowsTheRelatedFeedAndPlaysThePickedItem() throws Exception {
        // Port 0 lets the system pick a free port; the feed URL is built later from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.json", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length before the body is written and
            // the exchange closed.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        JWPlayerView view = new JWPlayerView(activity);
        // The view is made the content view so its controls and shelf are laid out and posters can
        // get view holders.
        activity.setContentView(view);
        WebView webView = new WebView(activity);
        PlaylistItem item = new PlaylistItem.Builder().setTitle("Clip").build();
        PlayerApi player = PlayerSetupTest.createPlayer(activity, view, webView, item);
        String feed = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.json";

        // The config's next-up block comes from parsing {"file": feed}, which is what points the
        // shelf at the server's /feed.json.
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder()
                .setControlComponents(Collections.singletonList(item))
                .setNextUp(new RelatedJson().parse(new JSONObject().put("file", feed))).build());

        RelatedShelfView shelf = view.getControlsContainer().getShelfView();
        RecyclerView posters = shelf.findViewById(R.id.shelf_recyclerview);
        waitFor(() -> posters.getAdapter() != null && posters.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, shelf.getVisibility());
        shelf.findViewById(R.id.shelf_more_videos_btn).performClick();
        // findViewHolderForAdapterPosition returns null until that row is bound and laid out,
        // hence the wait before itemView is read.
        waitFor(() -> posters.findViewHolderForAdapterPosition(1) != null);
        View second = posters.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Play Video Related two", second.getContentDescription());

        second.performClick();
        // The script is read straight after the click with no wait, so the click must evaluate it
        // on the test's thread; it is checked for a load([ call, the second file and play().
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("playerInstance.load([") && script.contains("two.mp4")
                && script.contains("playerInstance.play();"));
    }

    /**
     * Polls with a 10 s deadline; the condition is tested first, so one already true returns
     * without idling, and a passed deadline fails with "timed out". Each turn runs 20 ms of the
     * main looper's clock and sleeps 20 ms so the feed download on another thread can complete.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
