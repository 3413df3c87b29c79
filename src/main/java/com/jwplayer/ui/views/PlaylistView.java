/*
 * Binds the playlist view model to a recycler list of poster rows. The bound adapter's rows and
 * current row follow the items and the selected index, and its extra row follows whether the feed
 * has items. Picking that row swaps in a second adapter over the feed items, and detach undoes the
 * bindings.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.jwplayer.ui.viewmodel.PlaylistViewModel;
import com.jwplayer.ui.views.adapters.PlaylistAdapter;

import player.api.ControlComponent;

/**
 * The playlist to pick the next item from: one poster row an item, the item after the current one
 * as the next-up card (its poster also beside the title), and, while the related feed has items,
 * a last row that opens the feed's full list.
 */
public final class PlaylistView extends ControlView<PlaylistViewModel> {
    private final View close;
    private final ImageView nextUpImage;
    private final RecyclerView list;

    public PlaylistView(@NonNull Context context) {
        super(context, R.layout.player_playlist_view, ControlComponent.PLAYLIST);
        close = findViewById(R.id.controls_list_close_btn);
        nextUpImage = findViewById(R.id.controls_playlist_next_up_image);
        list = findViewById(R.id.controls_playlist_items);
        // A vertical LinearLayoutManager; without a layout manager the RecyclerView lays out no
        // rows.
        list.setLayoutManager(new LinearLayoutManager(context));
    }

    private static void select(PlaylistAdapter adapter, Integer index) {
        // A null index becomes -1, so no row is marked current. The whole list is redrawn because
        // both the old and the new current row may change.
        adapter.currentIndex = index == null ? -1 : index;
        adapter.notifyDataSetChanged();
    }

    /** The related feed's items in full; a row picked there plays it from the feed. */
    private void showFeed(PlaylistViewModel viewModel) {
        PlaylistAdapter feed = new PlaylistAdapter(viewModel, registry.viewState, lifecycleOwner, null, nextUpImage, true);
        // The feed adapter is filled once, from the feed's value at the moment of the pick; later
        // feed changes only reach the playlist adapter's extra row.
        feed.setPlaylist(viewModel.feedItems.getValue(), false);
        list.setAdapter(feed);
    }

    @Override
    protected void onBind(PlaylistViewModel viewModel) {
        PlaylistAdapter playlist = new PlaylistAdapter(viewModel, registry.viewState, lifecycleOwner,
                () -> showFeed(viewModel), nextUpImage, false);
        list.setAdapter(playlist);
        observe(viewModel.items, items -> {
            playlist.setPlaylist(items, true);
            // Re-applies the selected index after new items arrive, since the index may have been
            // set before these rows existed.
            select(playlist, viewModel.selectedIndex.getValue());
        });
        observe(viewModel.selectedIndex, index -> select(playlist, index));
        observe(viewModel.feedItems, feed -> {
            playlist.hasMoreItem = feed != null && !feed.isEmpty();
            playlist.notifyDataSetChanged();
        });
        close.setOnClickListener(v -> viewModel.setVisible(false));
    }

    @Override
    public void detach() {
        close.setOnClickListener(null);
        // Dropping the adapter lets the list let go of it, and of the view model it holds, before
        // the base class detaches.
        list.setAdapter(null);
        super.detach();
    }
}
