/*
 * Supplies the load settings PlayerHost reads on every prepare; only the chunkless preparation
 * flag can be set, through the second constructor.
 */
package com.longtailvideo.jwplayer.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;

import player.api.PlayerLoadConfig;

/**
 * The ExoPlayer load settings the providers use unless the app gives its own: ExoPlayer's default
 * buffering, and HLS chunkless preparation off.
 */
public final class ExoPlayerSettingImpl implements PlayerLoadConfig {
    private final boolean chunklessPreparation;

    public ExoPlayerSettingImpl() {
        this(false);
    }

    public ExoPlayerSettingImpl(boolean chunklessPreparation) {
        this.chunklessPreparation = chunklessPreparation;
    }

    @NonNull
    @Override
    public LoadControl getLoadControl() {
        // A new DefaultLoadControl on each call, so every player PlayerHost builds gets its own.
        return new DefaultLoadControl();
    }

    @Override
    public boolean isChunkLessPreparationEnabled() {
        return chunklessPreparation;
    }
}
