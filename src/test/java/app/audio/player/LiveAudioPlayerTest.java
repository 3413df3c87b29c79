/*
 * Drives LiveAudioPlayer under Robolectric against a local clip registered as channel news24.
 * Playback is checked through both the player's own isPlaying and the PlayerView's player. Audio
 * focus changes go to the listener the player registered with AudioManager, and the stop command
 * arrives as a broadcast. The channel map and loaded flag in PlayerConstants are filled before the
 * player is built, since the player receives only the channel id.
 */
package app.audio.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;

import com.google.android.exoplayer2.ui.PlayerView;

import app.livetv.config.PlayerConstants;
import app.livetv.model.ChannelConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Live audio: a channel's stream (a local clip) starts playing in audio-only mode, gives way to
 * another app's sound for a moment, and the notification's stop action stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioPlayerTest {


    @Test
    public void liveAudioStartsAndStops() throws Exception {
        // setup() takes the activity through create, start and resume before the PlayerView is
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView playerView = new PlayerView(activity);
        activity.setContentView(playerView);
        PlayerConstants.channelConfigs.put("news24", new ChannelConfig(
                getClass().getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString()));
        PlayerConstants.configLoaded = true;

        LiveAudioPlayer audio = new LiveAudioPlayer(activity, playerView, "news24", true);
        waitUntil("the channel plays", () -> audio.isPlaying() && playerView.getPlayer().isPlaying());

        // another app takes the sound for a moment: the channel pauses, and plays on when it is given back
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient loss must clear playWhenReady and a gain must set it again, both right away,
        // since the asserts do not wait.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(playerView.getPlayer().getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playerView.getPlayer().getPlayWhenReady());

        // The intent carries the action and extra the player listens for; broadcasts are delivered
        // on the main looper, hence the wait that follows.
        activity.sendBroadcast(new Intent("LiveTV_Audio").putExtra("action_name", PlayerConstants.ACTION_STOP));
        waitUntil("the stop action pauses it", () -> !playerView.getPlayer().getPlayWhenReady());
        assertFalse(audio.isPlaying());
        // release frees the player so nothing from this test keeps playing.
        audio.release();
    }
}
