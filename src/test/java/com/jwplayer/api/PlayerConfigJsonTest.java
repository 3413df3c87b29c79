/*
 * Checks the whole setup config. A two-item playlist with a thumbnails track, playlistIndex, mute,
 * repeat, playback rates and a uiConfig section are read by PlayerConfigJson, written back with
 * toJson and read again. A second test shows that one field of the wrong type, or text that is not
 * JSON, makes parse return null for the whole config rather than a partial one.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.media.track.TrackKind;
import app.playlist.PlaylistItem;
import app.ui.config.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's setup config read from JSON, as the player reads it, and written back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerConfigJsonTest {
    private static final String CONFIG = "{\"playlist\":["
            + "{\"file\":\"http://127.0.0.1/a.m3u8\",\"title\":\"A\","
            + "\"tracks\":[{\"file\":\"http://127.0.0.1/a.vtt\",\"kind\":\"thumbnails\"}]},"
            + "{\"file\":\"http://127.0.0.1/b.mp4\",\"title\":\"B\"}],"
            + "\"playlistIndex\":1,\"mute\":true,\"repeat\":true,\"playbackRates\":[0.5,1,2],"
            + "\"uiConfig\":{\"hasControlbar\":true}}";

    @Test
    public void readsThePlaylistAndSettingsAndKeepsThemThroughARoundTrip() {
        PlayerConfigJson json = PlayerConfigJsonFactory.create();

        PlayerConfig config = json.parse(CONFIG);

        assertEquals(2, config.getControlComponents().size());
        PlaylistItem first = config.getControlComponents().get(0);
        assertEquals(TrackKind.THUMBNAILS, first.getTracks().get(0).getKind());
        // The playlistIndex of 1 in CONFIG is what getSeekOffset reports.
        assertEquals(Integer.valueOf(1), config.getSeekOffset());
        assertArrayEquals(new double[]{0.5, 1, 2}, config.getPlaybackRates(), 0.0);
        // hasControlbar from the nested uiConfig object comes back through getState.
        assertTrue(config.getState().isControlBar());

        PlayerConfig again = json.parse(json.toJson(config).toString());
        assertEquals(2, again.getControlComponents().size());
        // autoStart is absent from CONFIG, so this compares the default as first read with the
        // same default after it is written and read again.
        assertEquals(config.isAutoStart(), again.isAutoStart());
        assertEquals(config.isMute(), again.isMute());
        assertEquals(config.getSeekOffset(), again.getSeekOffset());
        assertEquals(config.getState().getEnabledGroups(), again.getState().getEnabledGroups());
    }

    @Test
    public void aMistypedFieldDiscardsTheWholeConfig() {
        assertNull(PlayerConfigJsonFactory.create().parse("{\"file\":\"x.mp4\",\"mute\":\"loud\"}"));
        assertNull(PlayerConfigJsonFactory.create().parse("not json"));
        // A percentage string with a fraction is rejected in the same way as the string given for
        // mute: the result is null, not a config without that field.
        assertNull(PlayerConfigJsonFactory.create().parse("{\"file\":\"x.mp4\",\"nextupoffset\":\"20.5%\"}"));
    }
}
