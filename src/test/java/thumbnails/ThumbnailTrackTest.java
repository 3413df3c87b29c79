/*
 * Serves a WebVTT thumbnails file and its sprite image from a JDK HttpServer on a free local port.
 * One raw playlistItem JSON event is then pushed into a ScriptEventBridge wired to a
 * PlaylistDispatcher, and a ThumbnailLoader is given that dispatcher. The bridge and dispatcher
 * post to one main-looper Handler, so the test drives the chain by idling Robolectric's main
 * looper while it waits for the loader's thumbnails. The assertions then read the loader's parsed
 * cues and the image it keeps per sprite URL.
 */
package thumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;


import com.jwplayer.api.PlaylistItemJsonFactory;
import com.longtailvideo.jwplayer.core.bridge.PlaylistEventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A "playlistItem" event from the web player, carrying a thumbnails track, goes through the
 * script bridge and the playlist dispatcher to the thumbnail loader, which fetches the WebVTT
 * file and the sprite image it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTrackTest {
    /**
     * These bytes are served at the sprite path with an image/png content type.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Three cues: the first two name regions of one sprite, each 160 wide and 90 high, at x 0 and
     * x 160. The third has an xywh value that cannot be read, and the test expects the loader to
     * drop that cue.
     */
    private static final String VTT = "WEBVTT\n\n"
            + "00:00.000 --> 00:05.000\nsprite.png#xywh=0,0,160,90\n\n"
            + "00:05.000 --> 00:10.000\nsprite.png#xywh=160,0,160,90\n\n"
            + "00:10.000 --> 00:15.000\nsprite.png#xywh=bad\n";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is built after start from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vtt/thumbs.vtt", exchange -> {
            byte[] body = VTT.getBytes(StandardCharsets.UTF_8);
            // The length given is the exact byte count, so the response carries a fixed
            // Content-Length, and close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/vtt/sprite.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) shuts down without waiting for exchanges still in flight; each test gets a fresh
        // server from @Before.
        server.stop(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playlistItemEventLoadsTheThumbnailCuesAndSprite() {
        Handler main = new Handler(Looper.getMainLooper());
        PlaylistDispatcher dispatcher = new PlaylistDispatcher(main);
        // One Handler fills both handler arguments. The event is handed to onEvent directly rather
        // than coming from script in the WebView.
        ScriptEventBridge<PlaylistEvent> bridge = new ScriptEventBridge<>(main, main,
                new WebView(RuntimeEnvironment.getApplication()), "PlaylistEventHandler",
                PlaylistEvent.class, new PlaylistEventFactory(PlaylistItemJsonFactory.create()),
                new EventDispatcherBase[]{dispatcher});
        ThumbnailLoader loader = new ThumbnailLoader(RuntimeEnvironment.getApplication(), dispatcher);

        // The event type goes in as the ordinal of PLAYLIST_ITEM. The payload is index 0 and an
        // item whose tracks list has one "thumbnails" entry pointing at the served VTT.
        bridge.onEvent(PlaylistEvent.PLAYLIST_ITEM.ordinal(), "{\"index\":0,\"item\":{\"file\":\"" + base
                + "/video.mp4\",\"tracks\":[{\"file\":\"" + base + "/vtt/thumbs.vtt\",\"kind\":\"thumbnails\"}]}}");

        // The wait is on thumbnails, not cues: the sprite can only be fetched once the VTT naming
        // it has been parsed.
        waitFor(() -> !loader.thumbnails.isEmpty());
        // The cue with an unreadable region is dropped; both others point into one sprite.
        assertEquals(2, loader.cues.size());
        ThumbnailCue second = loader.cues.get(1);
        // The relative "sprite.png" is resolved against the VTT's own URL.
        assertEquals(base + "/vtt/sprite.png", second.text);
        // Second cue: xywh 160,0,160,90 gives x 160 and height 90, and its start 00:05.000 gives
        // 5.0 seconds.
        assertEquals(160, second.region.x);
        assertEquals(90, second.region.height);
        assertEquals(5.0, second.start, 0.0);
        assertNotNull(loader.thumbnails.get(base + "/vtt/sprite.png"));
    }

    /**
     * Polls for up to 10 seconds. Each round fails the test if time is up, runs every task queued
     * on the main looper, then sleeps 20 ms so the server and loader threads can progress. An
     * interrupt becomes an AssertionError, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
