/*
 * Plays a two-segment VOD HLS playlist from a loopback HTTP server through ExoPlayer, with
 * HlsTagScheduler attached as a provider would attach it. It records the shadow elapsed time at
 * which each timed tag reaches the scheduler's listeners. The loop advances Robolectric's main
 * looper 10 ms at a time and idles the playback looper, so firing times are measured on the shadow
 * clock from the first READY state. The asserts check the parsed UTC instants and that each tag
 * fires within 100 ms of its playback position.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.event.DateRangeEvent;
import app.event.ProgramDateTimeEvent;
import app.event.TimeRangeEvent;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.player.ExoMediaPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An HLS stream's PROGRAM-DATE-TIME and DATERANGE tags, loaded by ExoPlayer from a loopback
 * server, are parsed by the tag scheduler and delivered when playback reaches their time.
 */
@RunWith(RobolectricTestRunner.class)
public class HlsTimedMetadataTest {
    /**
     * Each of the two 4 s segments carries a PROGRAM-DATE-TIME. The DATERANGE stands before the
     * second segment's tags and gives START-DATE at +05:30, so parsing must convert it:
     * 15:30:06.250 local is 10:00:06.250 UTC, 6.25 s after the first segment's clock. Its X-TITLE
     * holds a comma inside quotes that must not split the attributes.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n"
            + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
            + "#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:00:00.000Z\n#EXTINF:4.0,\nseg0.aac\n"
            + "#EXT-X-DATERANGE:ID=\"break-1\",CLASS=\"com.example.ad\",START-DATE=\"2026-12-14T15:30:06.250+05:30\","
            + "PLANNED-DURATION=15.5,X-TITLE=\"One, two\"\n"
            + "#EXT-X-PROGRAM-DATE-TIME:2026-12-14T10:00:04.000Z\n#EXTINF:4.0,\nseg1.aac\n#EXT-X-ENDLIST\n";
    private HttpServer server;
    private SimpleExoPlayer exoPlayer;

    @After
    public void stop() {
        exoPlayer.release();
        server.stop(0);
    }

    @Test
    public void tagsFireAtTheirPlaybackTimeWithTheirParsedDates() throws Exception {
        String base = serve();
        Handler main = new Handler(Looper.getMainLooper());
        // All three dispatchers share the main-looper handler that the test idles.
        HlsTagScheduler scheduler = new HlsTagScheduler(new SeekDispatcher(main, new PlaylistDispatcher(main), new AdEventDispatcher(main)));
        Map<TimeRangeEvent, Long> fired = new LinkedHashMap<>();
        // Each event is keyed to the shadow elapsed time at which it fired, and the LinkedHashMap
        // keeps the firing order.
        scheduler.listeners.add(event -> fired.put(event, SystemClock.elapsedRealtime()));
        exoPlayer = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        // A one-element array lets the anonymous listener write the value. It is set only at the
        // first READY, which is the zero point for firing times.
        long[] playingFrom = {-1};
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && playingFrom[0] < 0) playingFrom[0] = SystemClock.elapsedRealtime();
            }
        });
        // As the provider attaches its player to the scheduler
        ExoMediaPlayer media = new ExoMediaPlayer(exoPlayer);
        // Any tag still scheduled is cancelled before a new player is attached, as on a provider
        // change.
        scheduler.cancelPending();
        scheduler.playerHolder = media;
        // Registering the scheduler as a source info listener is what connects it to this player's
        // media.
        media.getListeners().addSourceInfoListener(scheduler);
        exoPlayer.setMediaSource(new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(base + "/hls/index.m3u8")));
        exoPlayer.prepare();
        exoPlayer.play();

        // Wall-clock limit of 30 s; the playback time itself is driven by the shadow clock.
        long end = System.currentTimeMillis() + 30_000;
        // Three events are expected: one PROGRAM-DATE-TIME per segment plus the DATERANGE.
        while (fired.size() < 3 && exoPlayer.getPlaybackState() != Player.STATE_ENDED) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the shadow clock 10 ms, so the SystemClock.elapsedRealtime values read
            // by the listeners advance in 10 ms steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Lets the playback thread catch up with the clock before it moves on
            shadowOf(exoPlayer.getPlaybackLooper()).idle();
            // A real millisecond lets the HTTP loader threads, which the shadow clock does not
            // drive, make progress.
            Thread.sleep(1);
        }

        ProgramDateTimeEvent secondSegment = null;
        DateRangeEvent dateRange = null;
        // getDuration holds a tag's playback position here: 0.0 for the first segment's
        // PROGRAM-DATE-TIME and 4.0 for the second's, so 4.0 picks the second.
        for (TimeRangeEvent event : fired.keySet()) {
            if (event instanceof DateRangeEvent) dateRange = (DateRangeEvent) event;
            else if (event.getDuration() == 4.0) secondSegment = (ProgramDateTimeEvent) event;
        }
        assertEquals(Instant.parse("2026-12-14T10:00:04Z"), secondSegment.getDate().toInstant());
        // The offset is normalised: 15:30:06.250 at +05:30 is the same instant as 10:00:06.250
        // UTC.
        assertEquals(Instant.parse("2026-12-14T10:00:06.250Z"), dateRange.getDate().toInstant());
        assertEquals(TimeRangeEvent.Kind.DATE_RANGE, dateRange.getType());
        // The tag stands in the second segment, which starts at 4 s
        assertEquals(4.0, dateRange.getDuration(), 0.0);
        // The second segment's tag fires when playback reaches 4 s. The DATERANGE fires at 6.25 s,
        // its date's distance from the first PROGRAM-DATE-TIME, rather than at its segment start.
        assertFiresAt(4000, fired.get(secondSegment) - playingFrom[0]);
        assertFiresAt(6250, fired.get(dateRange) - playingFrom[0]);
    }

    private static void assertFiresAt(long expectedMs, long actualMs) {
        // Allows 100 ms either way, ten steps of the loop's 10 ms clock advance.
        assertTrue("fired at " + actualMs + " ms, not " + expectedMs, Math.abs(actualMs - expectedMs) <= 100);
    }

    /** The playlist and two segments of ADTS frames (AAC LC, 44.1 kHz, stereo), 4 s each. */
    private String serve() throws Exception {
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        // A 7-byte header followed by 20 zero payload bytes gives frames of 27 bytes.
        int length = 7 + 20;
        // An AAC frame holds 1024 samples, so 173 frames at 44.1 kHz last 173 * 1024 / 44100 =
        // 4.017 s, matching the playlist's 4 s EXTINF.
        for (int i = 0; i < 173; i++) {
            // The 13-bit frame length is split over three bytes: length >> 11 gives its top 2
            // bits, length >> 3 the middle 8 and (length & 7) << 5 the low 3; for 27 that yields
            // 0, 3 and 3 << 5.
            segment.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (length >> 11)),
                    (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
            segment.write(new byte[20]);
        }
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hls/", exchange -> {
            // Every path not ending in .m3u8 gets the same segment bytes, so seg0.aac and seg1.aac
            // are identical.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".m3u8")
                    ? PLAYLIST.getBytes(StandardCharsets.UTF_8) : segment.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
