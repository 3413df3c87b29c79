/*
 * Binds playlist items into a RecyclerView with three cell types: 0 is a poster, 1 is a trailing
 * "more videos" cell and 2 is a next-up card with a countdown. The type of each position depends
 * on currentIndex, showNextUp and hasMoreItem, which setPlaylist and callers set. Poster and
 * next-up clicks go to the PlaylistViewModel, and the next-up card observes the view model's
 * countdown LiveData.
 */
package com.jwplayer.ui.views.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.jwplayer.ui.image.ImageLoader;
import com.jwplayer.ui.viewmodel.PlaylistViewModel;
import com.jwplayer.ui.views.MoreVideosView;
import com.jwplayer.ui.views.NextUpView;
import com.jwplayer.ui.views.PlaylistPosterView;

import app.playlist.PlaylistItem;
import ad.util.NullSafe;

import java.util.ArrayList;
import java.util.List;

/**
 * Each bind of the next-up position also loads that item's poster into the external nextUpImage
 * view.
 */
public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ImageLoader imageLoader;
    private boolean isFullPlaylistFlag;
    private LifecycleOwner lifecycleOwner;
    public boolean nextUpEnabled;
    private Runnable onMoreVideosClick;
    private ImageView nextUpImage;
    private PlaylistViewModel viewModel;
    /**
     * Index of the current item; -1 after setPlaylist with next-up, so the next position is 0.
     */
    public int currentIndex;
    public boolean showNextUp;
    public boolean viewsCreated = false;
    public boolean hasMoreItem = false;
    private List<PlaylistItem> playlistItems = new ArrayList<>();

    /**
     * The next-up check runs first, but only when no "more" cell exists. Position size, one past
     * the last item, is the "more" cell, which exists only when hasMoreItem adds it to
     * getItemCount.
     */
    @Override
    public final int getItemViewType(int i) {
        if (this.showNextUp && i == getNextItemPosition() && !this.hasMoreItem) {
            return 2;
        }
        return i == this.playlistItems.size() ? 1 : 0;
    }

    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public PlaylistViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Wraps to 0 after the last item. With 4 items, currentIndex 3 gives 0, currentIndex 1 gives 2
     * and currentIndex -1 gives 0.
     */
    public final int getNextItemPosition() {
        return (this.playlistItems.size() + (-1) == this.currentIndex) ? 0 : this.currentIndex + 1;
    }

    @Override
    public final int getItemCount() {
        List<PlaylistItem> list = this.playlistItems;
        if (list == null) {
            return 0;
        }
        boolean hasMore = this.hasMoreItem;
        int size = list.size();
        return hasMore ? size + 1 : size;
    }

    /**
     * A null list becomes an empty one, so getItemCount and get calls have a list to read.
     */
    public final void setPlaylist(List<PlaylistItem> list, boolean withNextUp) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.playlistItems = list;
        this.showNextUp = withNextUp;
        int i = 0;
        if (withNextUp) {
            i = -1;
        }
        this.currentIndex = i;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        int itemViewType = getItemViewType(i);
        // The "more" cell has no backing item, so it gets null here.
        PlaylistItem playlistItem = itemViewType != 1 ? this.playlistItems.get(i) : null;
        if (i == getNextItemPosition()) {
            this.imageLoader.load(this.nextUpImage, playlistItem.getLink());
        }
        if (itemViewType == 0) {
            PlaylistPosterView playlistPosterView = (PlaylistPosterView) holder.itemView;
            playlistPosterView.setNextUpVisibility(false);
            playlistPosterView.titleView.setText(NullSafe.emptyIfNull(playlistItem.getTitle()));
            playlistPosterView.setPlayIconVisibility(false);
            this.imageLoader.load(playlistPosterView.posterImage, playlistItem.getLink());
            playlistPosterView.setDuration(NullSafe.orZero(playlistItem.getIndex()));
            playlistPosterView.setOnClickListener(view -> onPlaylistItemClick(i, view));
            return;
        }
        if (itemViewType != 1) {
            if (itemViewType != 2) {
                return;
            }
            NextUpView nextUpView = (NextUpView) holder.itemView;
            nextUpView.setTitle(playlistItem.getTitle());
            // Observers are removed before observing again, so rebinding does not pile up
            // observers, and only the most recently bound next-up card follows the countdown.
            this.viewModel.countingDown.removeObservers(this.lifecycleOwner);
            this.viewModel.countingDown.observe(this.lifecycleOwner, isVisible -> setNextUpVisible(nextUpView, isVisible));
            this.viewModel.countdownText.removeObservers(this.lifecycleOwner);
            this.viewModel.countdownText.observe(this.lifecycleOwner, nextUpView::setNextUpText);
            nextUpView.setOnClickListener(view -> onNextUpItemClick(i, view));
            return;
        }
        MoreVideosView moreVideosView = (MoreVideosView) holder.itemView;
        moreVideosView.setOnClickListener(view -> onMoreVideosClicked(view));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View moreVideosView;
        if (i == 0) {
            moreVideosView = new PlaylistPosterView(viewGroup.getContext());
        } else if (i != 2) {
            moreVideosView = new MoreVideosView(viewGroup.getContext());
        } else {
            moreVideosView = new NextUpView(viewGroup.getContext());
        }
        this.viewsCreated = true;
        return new PlaylistViewHolder(moreVideosView);
    }

    public PlaylistAdapter(@NonNull PlaylistViewModel playlistViewModel, @NonNull ImageLoader imageLoader, @NonNull LifecycleOwner lifecycleOwner, Runnable runnable, ImageView imageView, boolean isFullPlaylist) {
        this.imageLoader = imageLoader;
        this.viewModel = playlistViewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.isFullPlaylistFlag = isFullPlaylist;
        this.onMoreVideosClick = runnable;
        this.nextUpImage = imageView;
    }

    private void setNextUpVisible(NextUpView nextUpView, Boolean isVisible) {
        if (isVisible.booleanValue()) {
            nextUpView.show(this.viewModel.countdownStart);
            return;
        }
        nextUpView.hide();
    }

    /**
     * In full-playlist mode a tap selects the item; otherwise it plays the item at that adapter
     * position.
     */
    private void onPlaylistItemClick(int i, View view) {
        if (this.isFullPlaylistFlag) {
            this.viewModel.onItemSelected(i);
        } else {
            this.viewModel.playItemAt(i);
        }
    }

    private void onNextUpItemClick(int i, View view) {
        if (this.isFullPlaylistFlag) {
            this.viewModel.onItemSelected(i);
        } else {
            this.viewModel.playItemAt(i);
        }
    }

    /**
     * The callback is optional; with none given, a tap does nothing.
     */
    private void onMoreVideosClicked(View view) {
        Runnable runnable = this.onMoreVideosClick;
        if (runnable != null) {
            runnable.run();
        }
    }
}
