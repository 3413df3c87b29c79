/*
 * Shows the current item's title and description over the player: on bind, each text view takes
 * both its text and its visibility from the metadata view model, so the overlay keeps up as those
 * values change.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jwplayer.ui.viewmodel.MetadataViewModel;
import com.disha.thedishaapp.R;

import player.api.ControlComponent;

/** The title and description of the current item, over the top of the player. */
public final class OverlayView extends ControlView<MetadataViewModel> {
    private final TextView title;
    private final TextView description;

    public OverlayView(@NonNull Context context) {
        super(context, R.layout.player_overlay_view, ControlComponent.OVERLAY);
        title = findViewById(R.id.controls_overlay_title);
        description = findViewById(R.id.controls_overlay_description);
    }

    @Override
    protected void onBind(MetadataViewModel viewModel) {
        // Text and visibility come from separate view model values, so either one can change
        // without the other.
        observe(viewModel.title, title::setText);
        observe(viewModel.description, description::setText);
        bindVisible(viewModel.titleVisible, title);
        bindVisible(viewModel.descriptionVisible, description);
    }
}
