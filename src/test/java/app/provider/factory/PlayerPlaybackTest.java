/*
 * Drives a player built by PlayerSetupTest.createPlayer against a WebView whose evaluateJavascript
 * is wrapped to record each script, so each command is checked as the exact script text it sends.
 * The page's side is played by calling the Java objects the player registered as JavaScript
 * interfaces, found by name through the Robolectric shadow and given an event ordinal plus JSON.
 * After each report the main looper is idled so the posted UI and listener work has run before
 * assertions. Setup leaves a two-item playlist reported with item 0 current. Tests that need files
 * start a loopback HTTP server on demand, and teardown ends the activity and that server.
 */
package app.provider.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jwplayer.api.PlaylistItemJsonFactory;
import com.disha.thedishaapp.R;
import com.jwplayer.api.QualityLevelJson;
import com.jwplayer.api.TrackJson;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.MenuView;
import com.jwplayer.ui.views.CenterControlsView;
import com.jwplayer.ui.views.ControlbarView;
import com.jwplayer.ui.views.ErrorView;
import com.jwplayer.ui.views.PlaylistPosterView;
import com.jwplayer.ui.views.PlaylistView;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.AudioEvent;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.QualityEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.sun.net.httpserver.HttpServer;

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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

import javax.imageio.ImageIO;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

/**
 * A player made by PlayerSetup with a playlist of two items: commands go to the page as scripts,
 * and the page's reports, made here through its script interfaces as the page's script makes them
 * (Robolectric runs no JavaScript), reach the listeners and the controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    /**
     * Both items have only titles; their JSON forms from PlaylistItemJsonFactory are what the
     * reports carry, and reportItem picks from this list by index, so 0 and 1 are the only valid
     * indices.
     */
    private final List<PlaylistItem> items = Arrays.asList(
            new PlaylistItem.Builder().setTitle("Clip one").build(),
            new PlaylistItem.Builder().setTitle("Clip two").build());
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private JWPlayerView view;
    private WebView webView;
    private PlayerApi player;
    /**
     * Entries the Listener and the analytics listeners append, in arrival order; tests compare the
     * whole list, so one more registered event type would change the expected value.
     */
    private final List<String> heard = new ArrayList<>();
    /** The scripts the page was asked to run. */
    private final List<String> scripts = new ArrayList<>();
    /** A loopback server for the files a test's item names (thumbnails, captions). */
    private HttpServer server;

    @Before
    public void loadPlaylist() throws Exception {
        // setup() takes the activity through create, start and resume, so the view is attached to
        // a resumed activity before the player is built.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        view = new JWPlayerView(activity);
        activity.setContentView(view);
        // Each script is recorded before being passed on, so tests that may see several scripts
        // after one action can search the whole list instead of reading only the last one.
        webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
                super.evaluateJavascript(script, resultCallback);
            }
        };
        player = PlayerSetupTest.createPlayer(activity, view, webView, items.get(0));
        // The setup script is read right after this call, so by then it must be the last script
        // evaluated.
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder().setControlComponents(items).build());
        String setup = script();
        // The whole two-item playlist goes into the setup call, which is why the second title
        // appears in it.
        assertTrue(setup, setup.startsWith("playerInstance.setup(") && setup.contains("Clip two"));
        // the setup carries the plugins section: no ads in the config, no cast module in use
        assertTrue(setup, setup.contains("\"plugins\":{\"internal\":{},\"related\":{}}"));
        // Runs the tasks posted while the player was set up, before the page's first reports
        // arrive.
        idle();
        JSONArray playlist = new JSONArray();
        for (PlaylistItem item : items) {
            playlist.put(PlaylistItemJsonFactory.create().toJson(item));
        }
        // The page's playlist report is the JSON array of both items under "playlist";
        // reportItem(0) then makes the first item current, which the next-up tests rely on.
        report("PlaylistEventHandler", PlaylistEvent.PLAYLIST, new JSONObject().put("playlist", playlist));
        reportItem(0);
    }

    /** The activity goes as Android ends it; the player's update manager goes with it. */
    @After
    public void destroyActivity() {
        // Pause, stop and destroy go in Android's order, so lifecycle observers see each step; the
        // server exists only if the test called serve.
        controller.pause().stop().destroy();
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for exchanges in progress.
            server.stop(0);
        }
    }

    @Test
    public void playPauseAndSeekGoToThePageAndItsReportsReachTheListeners() throws Exception {
        // The listener is registered for PLAY, PAUSE and TIME only, so heard ends up with exactly
        // three entries, in report order.
        player.configure(new Listener(), EventType.PLAY, EventType.PAUSE, EventType.TIME);

        player.play();
        assertEquals("playerInstance.play();", script());
        // The state changes only after the page's PLAY report, not after play() alone; oldstate is
        // the state the page left.
        report("PlaybackEventHandler", PlaybackEvent.PLAY, new JSONObject().put("oldstate", "idle"));
        assertEquals(PlayerState.PLAYING.ordinal(), player.getState());

        player.seek(30);
        assertEquals("playerInstance.seek(30.0);", script());
        // The TIME report carries position 30 and duration 60 as ints; getPosition and getDuration
        // read them back as doubles, and the listener records them as 30.0/60.0.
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

        // A click on the next-up overlay sends playlistItem(1), the index after the current item
        // 0; the player's index changes only once the page reports item 1.
        view.getControlsContainer().getNextUpView().performClick();
        assertEquals("playerInstance.playlistItem(1);", script());
        reportItem(1);
        assertEquals(1, player.getPlaylistIndex());
        assertEquals(Arrays.asList("item 1 Clip two"), heard);
    }

    @Test
    public void theNextUpOverlayShowsTheTitleOfTheNextItem() {
        View overlay = view.getControlsContainer().getNextUpView();
        // Item 0 is current after setup, so the overlay shows the title of item 1.
        assertEquals("Clip two", ((TextView) overlay.findViewById(R.id.controls_next_up_title)).getText().toString());
    }

    @Test
    public void fullscreenOnMovesThePlayerViewIntoTheFullscreenDialogAndOffPutsItBack() throws Exception {
        ViewGroup parent = (ViewGroup) view.getParent();

        // Entering fullscreen takes two steps: the command to the page, then the page's FULLSCREEN
        // report, after which the view sits in a dialog.
        player.setFullscreenMode(true);
        assertEquals("playerInstance.setFullscreen(true);", script());
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", true));
        assertTrue(player.isFullscreen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The player view's root is the dialog window's decor view, so the view itself was moved
        // into the dialog.
        assertSame(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view.getRootView());
        // Fullscreen also requests sensor landscape orientation on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        player.setFullscreenMode(false);
        assertEquals("playerInstance.setFullscreen(false);", script());
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", false));
        assertFalse(player.isFullscreen());
        // Leaving fullscreen puts the view back under the parent it had before and closes the
        // dialog.
        assertSame(parent, view.getParent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDescriptionTheSetupHidesStaysHiddenAfterFullscreen() throws Exception {
        // A second config with setShowTitle(false) replaces the one from setup; idle lets the
        // controls apply it before the description's visibility is read.
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder().setControlComponents(items).setShowTitle(false).build());
        idle();
        View description = view.getControlsContainer().getOverlayView().findViewById(R.id.controls_overlay_description);
        assertEquals(View.GONE, description.getVisibility());

        // Going into and out of fullscreen must not bring back the description the config hid;
        // only reports are sent here, no commands.
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", true));
        report("ResizeEventHandler", FullscreenEvent.FULLSCREEN, new JSONObject().put("fullscreen", false));
        assertEquals(View.GONE, description.getVisibility());
    }

    @Test
    public void theControlsShowThePlayingAndPausedStates() throws Exception {
        CenterControlsView center = view.getControlsContainer().getCenterControlsView();
        // No play() call is made: the page's reports alone drive the controls.
        report("PlaybackEventHandler", PlaybackEvent.PLAY, new JSONObject().put("oldstate", "idle"));
        report("SeekEventHandler", SeekEvent.TIME, new JSONObject().put("position", 30).put("duration", 60));
        assertEquals(View.VISIBLE, center.findViewById(R.id.controls_pause_btn).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.controls_play_btn).getVisibility());
        // the app makes no cast context: no cast button
        assertEquals(View.GONE, center.findViewById(R.id.controls_cast_btn).getVisibility());
        ControlbarView bar = view.getControlsContainer().getControlbarView();
        // Position 30 and duration 60 are shown as minutes and seconds: 30 s is "0:30", 60 s is
        // "1:00".
        assertEquals("0:30", ((TextView) bar.findViewById(R.id.controls_position)).getText().toString());
        assertEquals("1:00", ((TextView) bar.findViewById(R.id.controls_duration)).getText().toString());

        report("PlaybackEventHandler", PlaybackEvent.PAUSE, new JSONObject().put("oldstate", "playing"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.controls_play_btn).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.controls_pause_btn).getVisibility());
        // In the paused state the loading indicator is hidden along with the pause button.
        assertEquals(View.GONE, center.findViewById(R.id.controls_loading).getVisibility());
        // The play button sends the same script as player.play().
        center.findViewById(R.id.controls_play_btn).performClick();
        assertEquals("playerInstance.play();", script());
    }

    @Test
    public void theQualityAndCaptionsListsOfThePageArePickedInTheSettingsMenu() throws Exception {
        List<VideoRendition> levels = Arrays.asList(new VideoRendition.RenditionBuilder().setLabel("360p").build(),
                new VideoRendition.RenditionBuilder().setLabel("720p").build());
        // The page reports quality levels with index 0 as current; that row carries the check
        // mark.
        report("QualityEventHandler", QualityEvent.LEVELS, new JSONObject()
                .put("levels", new QualityLevelJson().toJsonArray(levels)).put("currentQuality", 0));
        List<TextTrack> captions = Arrays.asList(new TextTrack.Builder().setLabel("Off").build(),
                new TextTrack.Builder().setLabel("English").setLanguage("en").build());
        report("CaptionsEventHandler", CaptionsEvent.CAPTIONS_LIST, new JSONObject()
                .put("tracks", new TrackJson().toJsonArray(captions)).put("track", 0));

        MenuView menu = view.getControlsContainer().getMenuView();
        // rows() prints only row texts, so the selected row reads as a check mark, a space and its
        // label.
        assertEquals("[\u2713 360p, 720p]", rows(menu.getQualitySubmenuView()).toString());
        // Clicking the row at index 1 sends setCurrentQuality with that index; the captions rows
        // follow the same index rule.
        rows(menu.getQualitySubmenuView()).get(1).performClick();
        assertEquals("playerInstance.setCurrentQuality(1);", script());
        assertEquals("[\u2713 Off, English]", rows(menu.getCaptionsSubmenuView()).toString());
        rows(menu.getCaptionsSubmenuView()).get(1).performClick();
        assertEquals("playerInstance.setCurrentCaptions(1);", script());
    }

    @Test
    public void draggingTheSeekBarShowsTheSpriteRegionOfTheThumbnailCueAboveTheBar() throws Exception {
        // The sprite is 320 by 90; the second cue's region, 120 by 60 starting at x 160, fits
        // inside it.
        BufferedImage sprite = new BufferedImage(320, 90, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sprite, "png", png);
        serve("/thumbs/sprite.png", png.toByteArray());
        // The VTT gives two cues, 0 to 5 s with region 0,0,160,90 and 5 to 10 s with 160,0,120,60;
        // sprite.png is relative, so it resolves against the VTT's URL on the same server.
        String vtt = serve("/thumbs/thumbs.vtt", ("WEBVTT\n\n00:00.000 --> 00:05.000\nsprite.png#xywh=0,0,160,90\n\n"
                + "00:05.000 --> 00:10.000\nsprite.png#xywh=160,0,120,60\n").getBytes(StandardCharsets.UTF_8));
        // A new PLAYLIST_ITEM report for item 0 carries a thumbnails track pointing at the served
        // VTT.
        report("PlaylistEventHandler", PlaylistEvent.PLAYLIST_ITEM, new JSONObject().put("index", 0).put("item",
                PlaylistItemJsonFactory.create().toJson(items.get(0)).put("tracks", new JSONArray()
                        .put(new JSONObject().put("file", vtt).put("kind", "thumbnails")))));
        report("PlaybackEventHandler", PlaybackEvent.PLAY, new JSONObject().put("oldstate", "idle"));
        report("SeekEventHandler", SeekEvent.TIME, new JSONObject().put("position", 0).put("duration", 60));
        ControlbarView bar = view.getControlsContainer().getControlbarView();
        SeekBar seekBar = bar.findViewById(R.id.controls_seekbar);
        ImageView thumbnail = bar.findViewById(R.id.controls_thumbnail);
        // touch() maps seconds to pixels from the bar's width, so the bar must be laid out first.
        waitUntil("the seek bar is laid out", () -> seekBar.getWidth() > 0);

        // the reader holds the bar and drags it between 7 and 8 seconds, in the second cue, while its sprite arrives
        touch(seekBar, MotionEvent.ACTION_DOWN, 7);
        // Holds the next second to drag to; an array lets the lambda change it between calls.
        int[] second = {8};
        waitUntil("the thumbnail above the bar", () -> {
            touch(seekBar, MotionEvent.ACTION_MOVE, second[0]);
            // Alternates between 8 and 7 so each move changes the progress; moving to the same
            // spot again would report no change while the sprite is still loading.
            second[0] = second[0] == 8 ? 7 : 8;
            return thumbnail.getVisibility() == View.VISIBLE;
        });
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The bitmap shown is the 120 by 60 region of the second cue, since 7 s and 8 s both fall
        // in 5 to 10 s.
        assertEquals(120, shown.getWidth());
        assertEquals(60, shown.getHeight());

        // Lifting the finger hides the thumbnail and seeks to the bar's progress as a double, for
        // example progress 7 gives seek(7.0).
        touch(seekBar, MotionEvent.ACTION_UP, 7);
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertEquals("playerInstance.seek(" + (double) seekBar.getProgress() + ");", script());
    }

    @Test
    public void thePlaylistOpenedFromTheControlBarListsItsItemsAndPlaysTheRowPicked() throws Exception {
        view.getControlsContainer().getControlbarView().findViewById(R.id.controls_playlist_btn).performClick();
        PlaylistView playlist = view.getControlsContainer().getPlaylistView();
        RecyclerView rows = playlist.findViewById(R.id.controls_playlist_items);
        // The playlist opens asynchronously and the RecyclerView binds rows after layout, so the
        // test waits until row 1 has a view holder.
        waitUntil("the playlist rows", () -> playlist.getVisibility() == View.VISIBLE
                && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Clip one", ((PlaylistPosterView) rows.findViewHolderForAdapterPosition(0).itemView).titleView.getText().toString());
        // the item after the current one is the next-up card
        View next = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Clip two", ((TextView) next.findViewById(R.id.controls_next_up_item_title)).getText().toString());

        next.performClick();
        // Other scripts may follow the click, so the whole list is searched rather than the last
        // script.
        assertTrue(scripts.toString(), scripts.contains("playerInstance.playlistItem(1);"));
    }

    @Test
    public void aRatePickedInTheSettingsMenuReachesThePage() {
        // After the settings button and an idle, the playback rate submenu is the one shown.
        view.getControlsContainer().getControlbarView().findViewById(R.id.controls_settings_btn).performClick();
        idle();
        MenuView menu = view.getControlsContainer().getMenuView();
        assertEquals(View.VISIBLE, menu.getPlaybackRatesSubmenuView().getVisibility());
        List<TextView> rates = rows(menu.getPlaybackRatesSubmenuView());
        // The default rate 1.0x carries the check mark.
        assertTrue(rates.toString(), rates.toString().contains("\u2713 1.0x"));
        // Picks the row by its text rather than its position, so the order of the rates does not
        // matter; get() fails the test if no 1.5x row exists.
        rates.stream().filter(row -> row.getText().toString().equals("1.5x")).findFirst().get().performClick();
        assertEquals("playerInstance.setPlaybackRate(1.5);", script());
    }

    @Test
    public void aSetupWithoutPlaybackRatesLeavesThemOutOfTheSettingsMenuAsTimePasses() throws Exception {
        // An empty rates array in a fresh config; the item and TIME reports after it give the
        // controls the chance to refresh as playback goes on.
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder().setControlComponents(items)
                .setPlaybackRates(new double[0]).build());
        idle();
        reportItem(0);
        report("SeekEventHandler", SeekEvent.TIME, new JSONObject().put("position", 1).put("duration", 60));

        MenuView menu = view.getControlsContainer().getMenuView();
        // rows(menu) reads the top-level list of the settings menu.
        assertFalse(rows(menu).toString(), rows(menu).toString().contains("Playback rate"));
    }

    @Test
    public void anAudioTrackListedByThePageIsPickedInTheSettingsMenu() throws Exception {
        // The page's audio tracks list, with the first of two tracks current.
        report("AudioEventHandler", AudioEvent.AUDIO_TRACKS, new JSONObject().put("currentTrack", 0).put("tracks",
                new JSONArray().put(new JSONObject().put("name", "English").put("language", "en"))
                        .put(new JSONObject().put("name", "Deutsch").put("language", "de"))));

        MenuView menu = view.getControlsContainer().getMenuView();
        assertEquals("[\u2713 English, Deutsch]", rows(menu.getAudiotracksSubmenuView()).toString());
        rows(menu.getAudiotracksSubmenuView()).get(1).performClick();
        assertEquals("playerInstance.setCurrentAudioTrack(1);", script());
    }

    @Test
    public void anErrorFromThePageIsShownWithItsMessageAndCode() throws Exception {
        // An ERROR report with a message and a numeric code; the code is shown as its decimal
        // text.
        report("PlaybackEventHandler", PlaybackEvent.ERROR, new JSONObject()
                .put("message", "This video file cannot be played").put("code", 224003));

        ErrorView error = view.getControlsContainer().getErrorView();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("This video file cannot be played",
                ((TextView) error.findViewById(R.id.controls_error_message)).getText().toString());
        assertEquals("224003", ((TextView) error.findViewById(R.id.controls_error_code)).getText().toString());
    }

    @Test
    public void twoSecondsAfterAnAdCompletesWhileViewableTheContentPlaysOn() throws Exception {
        // The ad completion report from the page; content resumes from a delayed task, not at
        // once.
        report("AdvertisingEventHandler", AdEvent2.AD_COMPLETE, new JSONObject().put("client", "vast").put("tag", "ad.xml"));
        // idleFor moves the paused main looper's clock: at 1900 ms the play script has not been
        // sent, at 2100 ms it has, so the delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(scripts.toString(), scripts.contains("playerInstance.play();"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(scripts.toString(), scripts.contains("playerInstance.play();"));
    }

    @Test
    public void closingTheSystemDialogsWithAnAttachedActivityEntersPictureInPicture() {
        // attachActivity returns true once it takes the activity and its action bar; the broadcast
        // below leads to picture-in-picture only with an attached activity.
        assertTrue(player.attachActivity(activity, activity.getSupportActionBar()));
        assertFalse(activity.isInPictureInPictureMode());
        // the system closes its dialogs when home is pressed; the player goes into picture-in-picture
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Lets the broadcast reach the player's receiver before the mode is checked.
        idle();
        assertTrue(activity.isInPictureInPictureMode());
    }

    /** The page's first native provider loads the item's clip and is made active, as the page does once it has set it up. */
    private ProviderJsBridge loadOnActiveProvider(String clip, String item) throws Exception {
        // The provider bridge and the active-provider tracker are JavaScript interfaces the player
        // registered on the WebView, looked up by name.
        ProviderJsBridge provider = (ProviderJsBridge) shadowOf(webView).getJavascriptInterface("NativeProvider1");
        // init, setSource and load go in this order, as the page's script makes them; the item
        // JSON goes to both init and setSource.
        provider.init(item, "provider1");
        provider.setSource(clip, "mp4", item, -1, false, 1);
        provider.load();
        // the page makes the provider active once it has set it up
        idle();
        ((ActiveProviderTracker) shadowOf(webView).getJavascriptInterface("activeProviderTracker"))
                .setActiveProvider("provider1");
        // Lets the player hook onto the newly active provider before the caller adds listeners or
        // plays.
        idle();
        return provider;
    }

    @Test
    public void anAnalyticsListenerHearsTheExoPlayerOfTheProviderThePageMadeActive() throws Exception {
        // The clip is a test resource, so its URL points at a local file.
        String clip = getClass().getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString();
        String item = PlaylistItemJsonFactory.create().toJson(items.get(0)).toString();
        ProviderJsBridge provider = loadOnActiveProvider(clip, item);
        // Added after the provider is active, the listener is attached to that provider's
        // ExoPlayer.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                heard.add("playing " + isPlaying);
            }
        });
        provider.play();
        // ExoPlayer works on its own threads in real time, so the loop both advances the main
        // looper and sleeps, for at most 20 seconds of wall time, and stops at the first entry.
        long end = System.currentTimeMillis() + 20000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Exactly one entry: the first isPlaying change is to true.
        assertEquals(Arrays.asList("playing true"), heard);
    }

    @Test
    public void aSideLoadedCaptionTrackIsMergedIntoTheSourceTheProviderPlays() throws Exception {
        String clip = getClass().getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString();
        String vtt = serve("/captions/en.vtt", "WEBVTT\n\n00:00.000 --> 00:01.000\nHello\n".getBytes(StandardCharsets.UTF_8));
        // The item carries a side-loaded captions track from the loopback server, with kind
        // "captions" and label English.
        String item = PlaylistItemJsonFactory.create().toJson(items.get(0)).put("tracks", new JSONArray()
                .put(new JSONObject().put("file", vtt).put("kind", "captions").put("label", "English"))).toString();
        ProviderJsBridge provider = loadOnActiveProvider(clip, item);
        provider.play();

        // the captions the provider finds in the played source are listed in the settings menu
        MenuView menu = view.getControlsContainer().getMenuView();
        // The check looks for the VTT's URL in the row texts, not for the label.
        waitUntil("the side-loaded track in the captions list",
                () -> rows(menu.getCaptionsSubmenuView()).toString().contains(vtt));
    }

    @Test
    public void anItemThePageSendsThatCannotBeReadStillPlaysItsClip() throws Exception {
        String clip = getClass().getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString();
        // a source without its file: the item's JSON can't be read
        ProviderJsBridge provider = loadOnActiveProvider(clip, "{\"title\":\"Clip one\",\"sources\":[{\"label\":\"HD\"}]}");
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                heard.add("playing " + isPlaying);
            }
        });
        provider.play();
        waitUntil("the clip playing", () -> heard.contains("playing true"));
    }

    /** The rows a list control shows. */
    private static List<TextView> rows(View list) {
        // Each list control holds its rows in a child with id controls_list_items; every child
        // must be a TextView or the cast fails.
        ViewGroup group = list.findViewById(R.id.controls_list_items);
        // toString lists only the row texts, so a list compares against a string such as a check
        // mark before the selected label, and reads well in assertion messages.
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
            // Start and end are printed as given, for example 30.0/60.0 for the TIME report of 30
            // of 60 seconds.
            heard.add("time " + event.getStart() + "/" + event.getEnd());
        }

        @Override
        public void onIndexedItemEvent(IndexedItemEvent event) {
            // Index and title of the item the page made current, for example "item 1 Clip two".
            heard.add("item " + event.getIndex() + " " + event.getItem().getTitle());
        }
    }

    /** Serves the body at the path from the test's loopback server; the file's URL. */
    private String serve(String path, byte[] body) throws Exception {
        // The server starts once per test on loopback, on a free port the system picks for port 0;
        // later calls only add paths to it.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // Every request to the path gets status 200 and the whole body with its exact length,
        // whatever the method.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The URL uses the port the server was actually bound to.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A touch on the seek bar at the given second of its range, as the reader's finger makes it. */
    private static void touch(SeekBar seekBar, int action, int second) {
        // width is the track length without padding; x = paddingLeft + width * second / max, so
        // with a 600 px track and a max of 60, second 7 lands 70 px past the left padding.
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = seekBar.getPaddingLeft() + width * second / (float) seekBar.getMax();
        long now = SystemClock.uptimeMillis();
        // One pointer at the vertical middle of the bar, with down time and event time both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, seekBar.getHeight() / 2f, 0);
        seekBar.dispatchTouchEvent(event);
        // The event goes back to its pool after dispatch, and idle runs what the touch posted.
        event.recycle();
        idle();
    }

    private void reportItem(int index) throws Exception {
        // The item JSON comes from the same factory as the setup's playlist report, so index and
        // item match.
        report("PlaylistEventHandler", PlaylistEvent.PLAYLIST_ITEM, new JSONObject().put("index", index)
                .put("item", PlaylistItemJsonFactory.create().toJson(items.get(index))));
    }

    /** The page reports an event as its script does: the handler's onEvent(event index, JSON). */
    private void report(String handler, Enum<?> event, JSONObject json) {
        ((ScriptEventBridge<?>) shadowOf(webView).getJavascriptInterface(handler))
                .onEvent(event.ordinal(), json.toString());
        // Handlers post their work to the main looper, so idle makes its effects visible to the
        // next assertion.
        idle();
    }

    /** The last script the page was asked to run. */
    private String script() {
        // Only the latest script; tests read it right after a command, before anything else can
        // send one.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper; delayed tasks wait, which is why
        // the ad test uses idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
