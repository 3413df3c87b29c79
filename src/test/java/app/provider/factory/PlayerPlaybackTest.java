package app.provider.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jwplayer.api.PlaylistItemJsonFactory;
import com.disha.thedishaapp.R;
import com.jwplayer.api.QualityLevelJson;
import com.jwplayer.api.TrackJson;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.MenuView;
import com.jwplayer.ui.views.CenterControlsView;
import com.jwplayer.ui.views.ControlbarView;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.QualityEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.event.EventType;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.RangeEvent2;
import app.event.StopEvent;
import app.events.IndexedItemListener;
import app.events.MuteEventListener;
import app.events.PlaybackListener;
import app.events.StopEventListener;
import app.media.VideoRendition;
import app.media.track.TextTrack;
import app.playlist.PlaylistItem;
import app.provider.tracking.ActiveProviderTracker;
import app.ui.config.PlayerConfig;
import player.api.PlayerApi;
import player.api.PlayerState;

/**
 * A player made by PlayerSetup with a playlist of two items: commands go to the page as scripts,
 * and the page's reports, made here through its script interfaces as the page's script makes them
 * (Robolectric runs no JavaScript), reach the listeners and the controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    private final List<PlaylistItem> items = Arrays.asList(
            new PlaylistItem.Builder().setTitle("Clip one").build(),
            new PlaylistItem.Builder().setTitle("Clip two").build());
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private JWPlayerView view;
    private WebView webView;
    private PlayerApi player;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void loadPlaylist() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        view = new JWPlayerView(activity);
        activity.setContentView(view);
        webView = new WebView(activity);
        player = PlayerSetupTest.createPlayer(activity, view, webView, items.get(0));
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder().setControlComponents(items).build());
        String setup = script();
        assertTrue(setup, setup.startsWith("playerInstance.setup(") && setup.contains("Clip two"));
        idle();
        JSONArray playlist = new JSONArray();
        for (PlaylistItem item : items) {
            playlist.put(PlaylistItemJsonFactory.create().toJson(item));
        }
        report("PlaylistEventHandler", PlaylistEvent.PLAYLIST, new JSONObject().put("playlist", playlist));
        reportItem(0);
    }

    /** The activity goes as Android ends it; the player's update manager goes with it. */
    @After
    public void destroyActivity() {
        controller.pause().stop().destroy();
    }

    @Test
    public void playPauseAndSeekGoToThePageAndItsReportsReachTheListeners() throws Exception {
        player.configure(new Listener(), EventType.PLAY, EventType.PAUSE, EventType.TIME);

        player.play();
        assertEquals("playerInstance.play();", script());
        report("PlaybackEventHandler", PlaybackEvent.PLAY, new JSONObject().put("oldstate", "idle"));
        assertEquals(PlayerState.PLAYING.ordinal(), player.getState());

        player.seek(30);
        assertEquals("playerInstance.seek(30.0);", script());
        report("SeekEventHandler", SeekEvent.TIME, new JSONObject().put("position", 30).put("duration", 60));
        assertEquals(30, player.getPosition(), 0);
        assertEquals(60, player.getDuration(), 0);

        player.pause();
        assertEquals("playerInstance.pause();", script());
        report("PlaybackEventHandler", PlaybackEvent.PAUSE, new JSONObject().put("oldstate", "playing"));
        assertEquals(PlayerState.PAUSED.ordinal(), player.getState());
        assertEquals(Arrays.asList("play", "time 30.0/60.0", "pause"), heard);
    }

    @Test
    public void theNextUpOverlayPlaysTheNextItemOfThePlaylist() throws Exception {
        player.configure(new Listener(), EventType.PLAYLIST_ITEM);

        view.getControlsContainer().getNextUpView().performClick();
        assertEquals("playerInstance.playlistItem(1);", script());
        reportItem(1);
        assertEquals(1, player.getPlaylistIndex());
        assertEquals(Arrays.asList("item 1 Clip two"), heard);
    }

    @Test
    public void fullscreenOnMovesThePlayerViewIntoTheFullscreenDialogAndOffPutsItBack() throws Exception {
        ViewGroup parent = (ViewGroup) view.getParent();

        player.setFullscreenMode(true);
        assertEquals("playerInstance.setFullscreen(true);", script());
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", true));
        assertTrue(player.isFullscreen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view.getRootView());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        player.setFullscreenMode(false);
        assertEquals("playerInstance.setFullscreen(false);", script());
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", false));
        assertFalse(player.isFullscreen());
        assertSame(parent, view.getParent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theControlsShowThePlayingAndPausedStates() throws Exception {
        CenterControlsView center = view.getControlsContainer().getCenterControlsView();
        report("PlaybackEventHandler", PlaybackEvent.PLAY, new JSONObject().put("oldstate", "idle"));
        report("SeekEventHandler", SeekEvent.TIME, new JSONObject().put("position", 30).put("duration", 60));
        assertEquals(View.VISIBLE, center.findViewById(R.id.controls_pause_btn).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.controls_play_btn).getVisibility());
        ControlbarView bar = view.getControlsContainer().getControlbarView();
        assertEquals("0:30", ((TextView) bar.findViewById(R.id.controls_position)).getText().toString());
        assertEquals("1:00", ((TextView) bar.findViewById(R.id.controls_duration)).getText().toString());

        report("PlaybackEventHandler", PlaybackEvent.PAUSE, new JSONObject().put("oldstate", "playing"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.controls_play_btn).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.controls_pause_btn).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.controls_loading).getVisibility());
        center.findViewById(R.id.controls_play_btn).performClick();
        assertEquals("playerInstance.play();", script());
    }

    @Test
    public void theQualityAndCaptionsListsOfThePageArePickedInTheSettingsMenu() throws Exception {
        List<VideoRendition> levels = Arrays.asList(new VideoRendition.RenditionBuilder().setLabel("360p").build(),
                new VideoRendition.RenditionBuilder().setLabel("720p").build());
        report("QualityEventHandler", QualityEvent.LEVELS, new JSONObject()
                .put("levels", new QualityLevelJson().toJsonArray(levels)).put("currentQuality", 0));
        List<TextTrack> captions = Arrays.asList(new TextTrack.Builder().setLabel("Off").build(),
                new TextTrack.Builder().setLabel("English").setLanguage("en").build());
        report("CaptionsEventHandler", CaptionsEvent.CAPTIONS_LIST, new JSONObject()
                .put("tracks", new TrackJson().toJsonArray(captions)).put("track", 0));

        MenuView menu = view.getControlsContainer().getMenuView();
        assertEquals("[\u2713 360p, 720p]", rows(menu.getQualitySubmenuView()).toString());
        rows(menu.getQualitySubmenuView()).get(1).performClick();
        assertEquals("playerInstance.setCurrentQuality(1);", script());
        assertEquals("[\u2713 Off, English]", rows(menu.getCaptionsSubmenuView()).toString());
        rows(menu.getCaptionsSubmenuView()).get(1).performClick();
        assertEquals("playerInstance.setCurrentCaptions(1);", script());
    }

    @Test
    public void closingTheSystemDialogsWithAnAttachedActivityEntersPictureInPicture() {
        assertTrue(player.attachActivity(activity, activity.getSupportActionBar()));
        assertFalse(activity.isInPictureInPictureMode());
        // the system closes its dialogs when home is pressed; the player goes into picture-in-picture
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void anAnalyticsListenerHearsTheExoPlayerOfTheProviderThePageMadeActive() throws Exception {
        String clip = getClass().getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString();
        String item = PlaylistItemJsonFactory.create().toJson(items.get(0)).toString();
        ProviderJsBridge provider = (ProviderJsBridge) shadowOf(webView).getJavascriptInterface("NativeProvider1");
        provider.init(item, "provider1");
        provider.setSource(clip, "mp4", item, -1, false, 1);
        provider.load();
        // the page makes the provider active once it has set it up
        idle();
        ((ActiveProviderTracker) shadowOf(webView).getJavascriptInterface("activeProviderTracker"))
                .setActiveProvider("provider1");
        idle();
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                heard.add("playing " + isPlaying);
            }
        });
        provider.play();
        long end = System.currentTimeMillis() + 20000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("playing true"), heard);
    }

    /** The rows a list control shows. */
    private static List<TextView> rows(View list) {
        ViewGroup group = list.findViewById(R.id.controls_list_items);
        List<TextView> rows = new ArrayList<TextView>() {
            @Override
            public String toString() {
                List<CharSequence> texts = new ArrayList<>();
                forEach(row -> texts.add(row.getText()));
                return texts.toString();
            }
        };
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add((TextView) group.getChildAt(i));
        }
        return rows;
    }

    /** Records what the player reports. */
    private class Listener implements MuteEventListener, StopEventListener, PlaybackListener, IndexedItemListener {
        @Override
        public void onMuteEvent(MuteEvent event) {
            heard.add("play");
        }

        @Override
        public void onStopEvent(StopEvent event) {
            heard.add("pause");
        }

        @Override
        public void onRangeEvent(RangeEvent2 event) {
            heard.add("time " + event.getStart() + "/" + event.getEnd());
        }

        @Override
        public void onIndexedItemEvent(IndexedItemEvent event) {
            heard.add("item " + event.getIndex() + " " + event.getItem().getTitle());
        }
    }

    private void reportItem(int index) throws Exception {
        report("PlaylistEventHandler", PlaylistEvent.PLAYLIST_ITEM, new JSONObject().put("index", index)
                .put("item", PlaylistItemJsonFactory.create().toJson(items.get(index))));
    }

    /** The page reports an event as its script does: the handler's onEvent(event index, JSON). */
    private void report(String handler, Enum<?> event, JSONObject json) {
        ((ScriptEventBridge<?>) shadowOf(webView).getJavascriptInterface(handler))
                .onEvent(event.ordinal(), json.toString());
        idle();
    }

    /** The last script the page was asked to run. */
    private String script() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
