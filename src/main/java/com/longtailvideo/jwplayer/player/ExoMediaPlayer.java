package com.longtailvideo.jwplayer.player;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * Holds the ExoPlayer instance a provider plays through, and schedules callbacks at playback
 * positions of the current item.
 */
public class ExoMediaPlayer implements PlayerComponent {

    /** Receives the payload of a scheduled message when playback reaches its position. */
    public interface MessageCallback<T> {
        void onMessage(T payload);
    }

    @NonNull public final SimpleExoPlayer exoPlayer;

    @Nullable private AnalyticsListener analyticsListener;

    public ExoMediaPlayer(@NonNull SimpleExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    /**
     * Sends a message that calls back with the payload on the calling thread when playback
     * reaches positionMs. The message stays after delivery, so it fires again after a seek back;
     * cancel the returned message to stop it.
     */
    @SuppressWarnings("unchecked")
    public <T> PlayerMessage scheduleMessage(int positionMs, T payload, @NonNull MessageCallback<T> callback) {
        return exoPlayer
                .createMessage((messageType, messagePayload) -> callback.onMessage((T) messagePayload))
                .setPosition(positionMs)
                .setDeleteAfterDelivery(false)
                .setHandler(new Handler())
                .setPayload(payload)
                .send();
    }

    @Override
    public void setAnalyticsListener(@Nullable AnalyticsListener analyticsListener) {
        if (this.analyticsListener != null) {
            exoPlayer.removeAnalyticsListener(this.analyticsListener);
        }
        this.analyticsListener = analyticsListener;
        if (analyticsListener != null) {
            exoPlayer.addAnalyticsListener(analyticsListener);
        }
    }
}
