/*
 * Checks that ErrorEventBridge exposes the "PlaybackEventHandler" interface on the WebView and
 * forwards page events to a PlaybackStateDispatcher. One listener is registered for play, pause
 * and error. The test reads each event's index from the script the bridge generates and calls
 * onEvent as the page would. Delivery happens on the main looper, so nothing is heard until it
 * idles. An error event can name an entry in ExceptionLog, which becomes the event's cause and is
 * then removed from the log.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.PlayerEvent;
import app.event.StopEvent;
import app.events.ItemsListener;
import app.events.MuteEventListener;
import app.events.StopEventListener;

import com.longtailvideo.jwplayer.core.bridge.ExceptionLog;
import com.longtailvideo.jwplayer.core.bridge.PlaybackEventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playback events from the web player, as its page sends them through the "PlaybackEventHandler"
 * script interface, reach the listeners registered for their type.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackEventBridgeTest {
    /**
     * Holds every delivered event in arrival order, whichever listener callback added it.
     */
    private final List<PlayerEvent> heard = new ArrayList<>();

    /**
     * One object implements three listener interfaces, so the same instance can be registered for
     * several event types.
     */
    private class Listener implements MuteEventListener, StopEventListener, ItemsListener {
        @Override public void onMuteEvent(MuteEvent event) { heard.add(event); }
        @Override public void onStopEvent(StopEvent event) { heard.add(event); }
        @Override public void onPlayerErrorEvent(PlayerErrorEvent event) { heard.add(event); }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagePlayPauseAndErrorEventsReachTheirListeners() {
        Handler main = new Handler(Looper.getMainLooper());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        PlaybackStateDispatcher playback = new PlaybackStateDispatcher(main, new PlaylistDispatcher(main), new AdEventDispatcher(main));
        ExceptionLog exceptions = new ExceptionLog();
        // Both handler arguments are the main-thread handler, so any work the bridge posts runs
        // when the test idles the main looper.
        ErrorEventBridge bridge = new ErrorEventBridge(main, main, webView, "PlaybackEventHandler",
                new PlaybackEventFactory(), new EventDispatcherBase[]{playback}, exceptions);
        Listener listener = new Listener();
        playback.register(PlaybackEvent.PLAY, listener);
        playback.register(PlaybackEvent.PAUSE, listener);
        playback.register(PlaybackEvent.ERROR, listener);
        // Lets anything the registrations posted to the main looper run before the first event is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        ScriptEventBridge page = (ScriptEventBridge) shadowOf(webView).getJavascriptInterface("PlaybackEventHandler");
        // The indices are read from the generated script rather than assumed, so the test follows
        // whatever numbering the bridge uses.
        String script = bridge.getScript();

        page.onEvent(indexOf(script, "pause"), "{\"oldstate\":\"playing\"}");
        page.onEvent(indexOf(script, "play"), "{\"oldstate\":\"paused\"}");
        // No listener is registered for buffer, so it reaches no one: three events are heard, not
        // four.
        page.onEvent(indexOf(script, "buffer"), "{\"oldstate\":\"playing\"}");
        IOException cause = new IOException("no route");
        // The error's exceptionIdentifier of 3 points at this entry.
        exceptions.exceptions.put(3, cause);
        page.onEvent(indexOf(script, "error"), "{\"message\":\"Cannot load\",\"exceptionIdentifier\":3,\"code\":232001}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, heard.size());
        assertTrue(heard.get(0) instanceof StopEvent);
        // Pause arrives as a StopEvent and play as a MuteEvent, in the order they were sent.
        assertTrue(heard.get(1) instanceof MuteEvent);
        PlayerErrorEvent error = (PlayerErrorEvent) heard.get(2);
        assertEquals("Cannot load", error.getMessage());
        assertEquals(232001, error.getCode());
        assertSame(cause, error.getCause());
        // The entry is taken out of the log once it has become the error's cause.
        assertNull(exceptions.exceptions.get(3));
    }

    /** The index the page's handler for the named event passes to onEvent. */
    private static int indexOf(String script, String event) {
        // The quotes around the name make the match exact, so 'play' does not match a handler for
        // 'playing'. For on('pause', function(params) { PlaybackEventHandler.onEvent(4, ... the
        // result is 4.
        Matcher m = Pattern.compile("on\\('" + event + "', function\\(params\\) \\{ PlaybackEventHandler\\.onEvent\\((\\d+),")
                .matcher(script);
        // An event with no handler in the script fails the test here, with the event's name in the
        // message.
        assertTrue(event + " is not bridged", m.find());
        return Integer.parseInt(m.group(1));
    }
}
