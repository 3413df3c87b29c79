package com.jwplayer.ui.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.NextUpViewModel2;

import java.util.List;

import app.playlist.PlaylistItem;
import player.api.ControlComponent;

/** The playlist (or, once loaded, the related feed) to pick the next item from. */
public final class PlaylistView extends ListControlView<NextUpViewModel2> {

    public PlaylistView(@NonNull Context context) {
        super(context, ControlComponent.PLAYLIST);
    }

    private void update(NextUpViewModel2 viewModel) {
        List<PlaylistItem> items = viewModel.items.getValue();
        Integer index = viewModel.selectedIndex.getValue();
        PlaylistItem selected = items != null && index != null && index >= 0 && index < items.size()
                ? items.get(index) : null;
        showRows(items, selected, PlaylistItem::getTitle, viewModel::playItemAt);
    }

    @Override
    protected void onBind(NextUpViewModel2 viewModel) {
        title.setText(R.string.controls_playlist);
        observe(viewModel.items, items -> update(viewModel));
        observe(viewModel.selectedIndex, index -> update(viewModel));
        close.setOnClickListener(v -> viewModel.setVisible(false));
    }
}
