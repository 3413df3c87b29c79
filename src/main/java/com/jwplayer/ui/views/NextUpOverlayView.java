/*
 * Shows the next item's title and the seconds left from the next-up view model. A tap on the whole
 * view plays the item at the view model's current index. The click listener set in onBind is
 * removed in detach.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.NextUpViewModel;

import player.api.ControlComponent;

/** The next item's title and the seconds left, near the end of an item; a tap plays it. */
public final class NextUpOverlayView extends ControlView<NextUpViewModel> {
    private final TextView title;
    private final TextView countdown;

    public NextUpOverlayView(@NonNull Context context) {
        super(context, R.layout.player_next_up_view, ControlComponent.NEXT_UP);
        title = findViewById(R.id.controls_next_up_title);
        countdown = findViewById(R.id.controls_next_up_countdown);
    }

    @Override
    protected void onBind(NextUpViewModel viewModel) {
        observe(viewModel.titleText, title::setText);
        // A null count clears the text, and any other value shows as a plain number.
        observe(viewModel.timeRemainingLive, seconds -> countdown.setText(seconds == null ? "" : String.valueOf(seconds)));
        setOnClickListener(v -> {
            // When the view model has no player API, the tap does nothing.
            if (viewModel.playerApi != null) {
                viewModel.playerApi.playItemAt(viewModel.currentIndex);
            }
        });
    }

    @Override
    public void detach() {
        setOnClickListener(null);
        super.detach();
    }
}
