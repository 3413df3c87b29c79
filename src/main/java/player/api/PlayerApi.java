/*
 * Declares the player's control surface. It covers configuration with an event listener and a set
 * of feature types, attaching to an activity, and playback control through play, pause, seek and
 * auto-play. It also covers fullscreen and controls visibility, and queries for state, position,
 * duration and playlist index. Only signatures appear here; every behaviour belongs to
 * implementations.
 */
package player.api;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import app.ui.config.PlayerConfig;
import app.event.PlayerEventListener;
import app.event.EventType;
import app.fullscreen.FullscreenCallbacks;
import app.playlist.PlaylistItem;
import app.media.track.TextTrack;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.List;

public interface PlayerApi {
    boolean configure(@NonNull PlayerEventListener listener, @NonNull EventType... features);

    boolean attachActivity(@NonNull Activity activity, ActionBar actionBar);

    void setAutoPlay(boolean autoPlay);

    int getState();

    void setFullscreenMode(boolean isFullscreen);

    void setEventListener(FullscreenCallbacks callbacks);

    void setControlsVisible(boolean visible, boolean ui);

    void setAdListener(PlayerConfig config);

    boolean isFullscreen();

    void seek(double position);

    void play();

    void pause();

    int getPlaylistIndex();

    void addAnalyticsListener(AnalyticsListener listener);

    boolean isCompatible(@NonNull EventType feature, @NonNull PlayerEventListener listener);

    double getDuration();

    double getPosition();

    List<TextTrack> getPlaylist();

    void onConfigurationChanged(boolean fullscreen, Configuration configuration);

    List<PlaylistItem> getUiComponents();

    /**
     * Callback whose onReady receives the PlayerApi instance.
     */
    public interface ReadyListener {
        void onReady(PlayerApi player);
    }
}
