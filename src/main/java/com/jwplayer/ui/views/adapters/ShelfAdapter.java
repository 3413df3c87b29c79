/*
 * Binds playlist items as poster cells in a RecyclerView from a single item layout. Each cell
 * loads its poster through the ImageLoader, or shows black when the item has no link, and a tap
 * passes the position to the ShelfViewModel. The items list is public and is read on every call,
 * so the owner can swap it and then notify the adapter.
 */
package com.jwplayer.ui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jwplayer.ui.image.ImageLoader;
import com.jwplayer.ui.viewmodel.ShelfViewModel;

import app.playlist.PlaylistItem;
import sdk.player.common.Ids;
import sdk.player.common.Layouts;
import ad.util.NullSafe;

import java.util.List;

public final class ShelfAdapter extends RecyclerView.Adapter {
    private Context context;
    private ImageLoader imageLoader;
    public List<PlaylistItem> items;
    private ShelfViewModel viewModel;

    public final class ShelfViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterView;

        public ShelfViewHolder(View view) {
            super(view);
            this.posterView = (ImageView) view.findViewById(Ids.shelf_poster_img);
        }
    }

    public ShelfAdapter(Context context, List<PlaylistItem> items, ImageLoader imageLoader, ShelfViewModel shelfViewModel) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        this.viewModel = shelfViewModel;
    }

    private void onItemClick(int i, View view) {
        this.viewModel.selectItem(i);
    }

    /**
     * A null list means zero cells, so the adapter can be created before any items arrive.
     */
    @Override
    public final int getItemCount() {
        List<PlaylistItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ShelfViewHolder shelfViewHolder = (ShelfViewHolder) viewHolder;
        PlaylistItem playlistItem = this.items.get(i);
        // A null or empty link gets no image request; the image is cleared so a recycled cell does
        // not keep an old poster, and MEASURED_STATE_MASK is the opaque black color 0xFF000000.
        if (playlistItem.getLink() == null || playlistItem.getLink().isEmpty()) {
            shelfViewHolder.posterView.setImageDrawable(null);
            shelfViewHolder.posterView.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
        } else {
            this.imageLoader.load(shelfViewHolder.posterView, playlistItem.getLink());
        }
        // The tapped position is captured at bind time and passed to the view model's selectItem.
        shelfViewHolder.itemView.setOnClickListener(view -> onItemClick(i, view));
        // A missing title gives the description "Play Video " with nothing after it.
        shelfViewHolder.itemView.setContentDescription("Play Video " + NullSafe.emptyIfNull(playlistItem.getTitle()));
    }

    /**
     * The view type is not used, since every cell uses the same layout.
     */
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ShelfViewHolder(LayoutInflater.from(this.context).inflate(Layouts.components_shelf_adapter_item_view, viewGroup, false));
    }
}
