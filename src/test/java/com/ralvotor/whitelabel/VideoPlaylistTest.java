package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The video playlist: it plays the videos it is opened with (a one-second local clip), moves to the
 * next when one ends, and a video added to watch later is kept in the playlist database, listed
 * by the watch-later screen and played from there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
    }

    private static FabricationModel video(String id, String title) {
        String clip = VideoPlaylistTest.class.getResource("playlist-clip.mp4").toString();
        FabricationModel video = new FabricationModel(id, "", title, clip, "2024-05-01", "https://news.example/v/" + id);
        video.setPostId(id);
        return video;
    }

    private static boolean playing(VideoPlaylistActivity activity, String title) {
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        return player != null && player.isPlaying()
                && title.equals(((TextView) activity.findViewById(R.id.videoTitleTextView)).getText().toString());
    }

    @Test
    public void playsOnToTheNextVideoAndKeepsOneToWatchLater() throws Exception {
        ScreenSteps.openHome(app);
        ArrayList<FabricationModel> videos = new ArrayList<>();
        videos.add(video("v1", "First clip"));
        videos.add(video("v2", "Second clip"));
        Intent intent = new Intent(app, VideoPlaylistActivity.class).putParcelableArrayListExtra("videos", videos)
                .putExtra("PLAYLIST_NAME", "");
        VideoPlaylistActivity activity = Robolectric.buildActivity(VideoPlaylistActivity.class, intent).setup().get();
        waitUntil("the first video plays", () -> playing(activity, "First clip"));
        activity.findViewById(R.id.addToWatchlistImageView).performClick();
        waitUntil("the second video plays after the first ends", () -> playing(activity, "Second clip"));
        assertTrue(activity.getVideoList().get(1).isPlaying());

        PlaylistActivity watchLater = Robolectric.buildActivity(PlaylistActivity.class, new Intent(app, PlaylistActivity.class)).setup().get();
        RecyclerView list = watchLater.findViewById(R.id.playlistRecyclerView);
        waitUntil("the saved video is listed", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView saved = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoTitleTV);
        assertEquals("First clip", saved.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlaylistActivity.class.getName(), play.getComponent().getClassName());
        VideoPlaylistActivity again = Robolectric.buildActivity(VideoPlaylistActivity.class, play).setup().get();
        waitUntil("the saved video plays", () -> playing(again, "First clip"));
    }
}
