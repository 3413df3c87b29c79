/*
 * Tests of the video playlist, built on `AppProcessTest`, which provides the `app` and `server`
 * fields. `setUp` applies `ScreenSteps.prepare` before each test, and each test opens the home
 * screen so the launcher has loaded the config. The first test plays two one-second clips from the
 * test classpath and checks the watch-later database through its screen. The second serves clips
 * from an edited data copy on a restarted server and plays them from the menu's list and from the
 * feed's card. Progress is awaited with `waitUntil`; `playing` requires both a playing player and
 * the expected title.
 */
package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.video.FabricationVideoPlayNewActivity;

import newsapi.NewsApiServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The video playlist: it plays the videos it is opened with (a one-second local clip), moves to the
 * next when one ends, and a video added to watch later is kept in the playlist database, listed
 * by the watch-later screen and played from there. The fabrication videos from the news API play
 * in the playlist from the menu's list and in the fabrication pager from the feed's card.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        // The `Application` that `prepare` returns is not kept; the tests use the inherited `app`.
        ScreenSteps.prepare(server);
    }

    private static FabricationModel video(String id, String title) {
        // The clip's URL points at the test resource itself, so these videos never go through the
        // server.
        String clip = VideoPlaylistTest.class.getResource("playlist-clip.mp4").toString();
        FabricationModel video = new FabricationModel(id, "", title, clip, "2024-05-01", "https://news.example/v/" + id);
        // The post id is set to the same id passed to the constructor.
        video.setPostId(id);
        return video;
    }

    /**
     * True only when a player is attached, is playing, and the title view shows this title, so a
     * title updated before playback starts does not count.
     */
    private static boolean playing(VideoPlaylistActivity activity, String title) {
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        return player != null && player.isPlaying()
                && title.equals(((TextView) activity.findViewById(R.id.videoTitleTextView)).getText().toString());
    }

    @Test
    public void playsOnToTheNextVideoAndKeepsOneToWatchLater() throws Exception {
        // Runs the launcher so the config is loaded before the playlist opens.
        ScreenSteps.openHome(app);
        ArrayList<FabricationModel> videos = new ArrayList<>();
        videos.add(video("v1", "First clip"));
        videos.add(video("v2", "Second clip"));
        Intent intent = new Intent(app, VideoPlaylistActivity.class).putParcelableArrayListExtra("videos", videos)
                .putExtra("PLAYLIST_NAME", "");
        VideoPlaylistActivity activity = Robolectric.buildActivity(VideoPlaylistActivity.class, intent).setup().get();
        waitUntil("the first video plays", () -> playing(activity, "First clip"));
        // Tapped while the first clip plays, so that clip is the one kept for later.
        activity.findViewById(R.id.addToWatchlistImageView).performClick();
        // The clips last one second, so waiting for the second one also covers the end of the
        // first.
        waitUntil("the second video plays after the first ends", () -> playing(activity, "Second clip"));
        // The second entry in the activity's list must be marked as playing, not only shown in the
        // player.
        assertTrue(activity.getVideoList().get(1).isPlaying());

        // Built from a fresh intent; the saved video must come from the playlist database.
        PlaylistActivity watchLater = Robolectric.buildActivity(PlaylistActivity.class, new Intent(app, PlaylistActivity.class)).setup().get();
        RecyclerView list = watchLater.findViewById(R.id.playlistRecyclerView);
        // Waits for exactly one item and for its view holder to be bound, because the database is
        // read asynchronously.
        waitUntil("the saved video is listed", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView saved = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoTitleTV);
        assertEquals("First clip", saved.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is taken from the application's shadow.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlaylistActivity.class.getName(), play.getComponent().getClassName());
        VideoPlaylistActivity again = Robolectric.buildActivity(VideoPlaylistActivity.class, play).setup().get();
        waitUntil("the saved video plays", () -> playing(again, "First clip"));
    }

    @Test
    public void fabricationVideosPlayFromTheMenusListAndFromTheFeedsCard() throws Exception {
        // the stand-in serves the videos' files, and the news rows of the feed are fabrication cards
        Path data = ScreenSteps.copyOfData();
        Files.createDirectories(data.resolve("media"));
        // Three copies of the same clip, one per fabrication video id.
        for (String id : new String[]{"fv-1", "fv-2", "fv-3"}) {
            Files.copy(Paths.get(getClass().getResource("playlist-clip.mp4").toURI()), data.resolve("media/" + id + ".mp4"));
        }
        Path config = data.resolve("config/demo.json");
        // The merged config is written into the copy so the launcher loads it from the restarted
        // server.
        Files.write(config, AppStartTest.merge(new JSONObject(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)),
                new JSONObject("{design: {newsCategory: {sectionType: 'fabrication'}, home: {sectionDesignTypes: {fabrication: 44}}}}")).toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // A new server on the copy, with the API base re-pointed to its URL.
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        MainActivityNewDesign home = ScreenSteps.openHome(app);

        ScreenSteps.tapDrawerEntry(home, "Videos");
        FabricateAllPostActivity all = Robolectric.buildActivity(FabricateAllPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = all.findViewById(R.id.storyListRV);
        // Waits for all three videos and a bound holder at position 1, the row tapped next.
        waitUntil("the videos are listed", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoPlaylistActivity playlist = Robolectric.buildActivity(VideoPlaylistActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Tapping position 1 must play that row's video, identified by its title.
        waitUntil("the tapped video plays", () -> playing(playlist, "How the river bridge was built"));

        RecyclerView[] card = new RecyclerView[1];
        // `findViewById` returns null until the feed's fabrication card is bound, so the null
        // check comes before the adapter is read.
        waitUntil("the card's videos", () -> (card[0] = home.findViewById(R.id.fabricationVideosRV)) != null
                && card[0].getAdapter().getItemCount() == 3 && card[0].findViewHolderForAdapterPosition(0) != null);
        card[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pager = shadowOf(app).getNextStartedActivity();
        assertEquals(FabricationVideoPlayNewActivity.class.getName(), pager.getComponent().getClassName());
        FabricationVideoPlayNewActivity videos = Robolectric.buildActivity(FabricationVideoPlayNewActivity.class, pager).setup().get();
        // Only a resumed page with a view is inspected. The first playing player decides the
        // result: it must be streaming `fv-1` from this server, the video of the tapped card
        // position 0.
        waitUntil("the first video plays on the pager's page", () -> {
            for (Fragment page : videos.getSupportFragmentManager().getFragments()) {
                View view = page.getView();
                Player player = page.isResumed() && view != null ? ((PlayerView) view.findViewById(R.id.fabricationPlayerView)).getPlayer() : null;
                if (player != null && player.isPlaying()) {
                    return player.getCurrentMediaItem().playbackProperties.uri.toString().equals(server.baseUrl() + "media/fv-1.mp4");
                }
            }
            return false;
        });
    }
}
