/*
 * Checks that building a player through PlayerSetup loads a page into the given WebView that pulls
 * in jwplayer.js, and that the returned player is the one the view now holds. The static
 * createPlayer helper is the shared entry for the player tests: it builds the player, then
 * alternately runs the main looper and sleeps until the WebView records a loadDataWithBaseURL
 * call.
 */
package app.provider.factory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.webview.DestroyAwareWebView;

import app.playlist.PlaylistItem;
import player.api.PlayerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Creating a player: the web core is installed from the assets and loaded, with no licence key. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSetupTest {

    @Test
    public void createPlayerInstallsTheWebCoreAndLoadsItWithoutAKey() throws Exception {
        // setup() takes the activity through create, start and resume, so the views built on it
        // below have a live context.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        JWPlayerView playerView = new JWPlayerView(activity);
        // as the README's example hands it in
        WebView webView = new DestroyAwareWebView(activity);
        PlaylistItem item = new PlaylistItem.Builder().setTitle("Clip").build();

        PlayerApi player = createPlayer(activity, playerView, webView, item);

        ShadowWebView web = shadowOf(webView);
        // The shadow holds a value only once a page has been loaded, so null here means the
        // helper's 20 s wait ran out.
        assertNotNull("the player page was loaded", web.getLastLoadDataWithBaseURL());
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src=\"jwplayer.js\""));
        // the app ships no licence key, and none is made: the page gets none
        assertTrue(page, page.contains("jwplayer.key='';"));
        // The object PlayerSetup returned must be the same one the view reports, which shows the
        // view was attached to it.
        assertSame(player, playerView.getPlayer());
        // the activity ends as Android ends it, and the update manager it held with it
        controller.pause().stop().destroy();
    }

    /** Makes a player as an app does and waits until its page is loaded (the other player tests start here). */
    public static PlayerApi createPlayer(AppCompatActivity activity, JWPlayerView playerView, WebView webView,
                                  PlaylistItem item) throws InterruptedException {
        PlayerApi player = PlayerSetup.createPlayer(activity, activity, playerView, new FrameLayout(activity), webView, item, p -> { });
        ShadowWebView web = shadowOf(webView);
        // The wait returns even if 20 s pass with no load, leaving callers to fail on their own
        // asserts.
        long end = System.currentTimeMillis() + 20000;
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            // Each turn advances the main looper 10 ms and then sleeps 10 ms of real time, so
            // tasks posted to the main thread run while work on other threads moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return player;
    }
}
