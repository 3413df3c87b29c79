/*
 * Binds the center buttons' visibility to the controls view model and sends their taps to the
 * player API or the view model. The cast button shows while casting is available and opens the
 * casting menu. Click listeners set in onBind are cleared in detach.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.ControlsViewModel;

import player.api.ControlComponent;

/** The buttons in the middle: play, pause, replay, rewind, cast and the loading indicator. */
public final class CenterControlsView extends ControlView<ControlsViewModel> {
    private final View play;
    private final View pause;
    private final View replay;
    private final View rewind;
    private final View loading;
    private final View cast;

    public CenterControlsView(@NonNull Context context) {
        super(context, R.layout.player_center_controls_view, ControlComponent.CENTER_CONTROLS);
        play = findViewById(R.id.controls_play_btn);
        pause = findViewById(R.id.controls_pause_btn);
        replay = findViewById(R.id.controls_replay_btn);
        rewind = findViewById(R.id.controls_rewind_btn);
        loading = findViewById(R.id.controls_loading);
        cast = findViewById(R.id.controls_cast_btn);
    }

    @Override
    protected void onBind(ControlsViewModel viewModel) {
        // The view model's values are named one button off: it sets playVisible while playing
        // (the pause button shows), loadingVisible when ready or paused (play), replayVisible
        // while buffering (loading) and pauseVisible when the playlist is complete (replay).
        bindVisible(viewModel.loadingVisible, play);
        bindVisible(viewModel.playVisible, pause);
        bindVisible(viewModel.pauseVisible, replay);
        bindVisible(viewModel.rewindVisible, rewind);
        bindVisible(viewModel.replayVisible, loading);
        play.setOnClickListener(v -> viewModel.playerApi.play());
        pause.setOnClickListener(v -> viewModel.playerApi.pause());
        // Replay goes through the view model's restart instead of straight to the player.
        replay.setOnClickListener(v -> viewModel.restart());
        rewind.setOnClickListener(v -> viewModel.playerApi.rewind());
        // The cast menu is offered while casting is available.
        bindVisible(viewModel.getCastAvailable(), cast);
        // The tap only opens the menu through the listener; picking a device happens in the
        // casting menu view.
        cast.setOnClickListener(v -> viewModel.castingMenuListener.onCastingOpened());
    }

    @Override
    public void detach() {
        play.setOnClickListener(null);
        pause.setOnClickListener(null);
        replay.setOnClickListener(null);
        rewind.setOnClickListener(null);
        cast.setOnClickListener(null);
        super.detach();
    }
}
