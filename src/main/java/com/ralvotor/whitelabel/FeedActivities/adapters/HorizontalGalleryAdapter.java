/*
 * Shows a gallery story's photos as items of one layout, item_horizontal_gallery, each showing
 * either its image or its more view. getItemViewType marks the item after the last photo as the
 * menu when showMenu is set, and binding switches the two views by that type. Taps report the
 * item's adapter position and type to the listener.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.squareup.picasso.Picasso;

/**
 * The photos of a gallery story in a feed card, side by side. A tap on a photo is told as
 * type 1 with the photo's index; when the card shows a menu, a last item opens it (type 2).
 */
public class HorizontalGalleryAdapter extends RecyclerView.Adapter<HorizontalGalleryAdapter.PhotoHolder> {

    /** A tap on the photo at pos (type 1), or on the menu item (type 2). */
    public interface ItemClickListener {
        void onItemClick(int pos, int type);
    }

    /**
     * Also used as the view type; both types share one layout and are told apart at bind.
     */
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_MENU = 2;

    private final Activity activity;
    private final CardConfig config;
    private final NewsStory story;
    private final boolean showMenu;
    private final ItemClickListener listener;

    public HorizontalGalleryAdapter(Activity activity, CardConfig config, NewsStory story, boolean showMenu, ItemClickListener listener) {
        this.activity = activity;
        this.config = config;
        this.story = story;
        this.showMenu = showMenu;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The menu sits at index photoCount, just past the photos. Example: 4 photos with showMenu
        // give items 0 to 3 as photos and item 4 as the menu.
        return showMenu && position == photoCount() ? TYPE_MENU : TYPE_PHOTO;
    }

    private int photoCount() {
        // A null galleries list counts as no photos, which leaves only the menu item when it is
        // shown.
        return story.galleries == null ? 0 : story.galleries.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.item_horizontal_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // The type is fixed at bind time and captured by the click listener.
        final int type = getItemViewType(position);
        if (type == TYPE_PHOTO) {
            Gallery photo = story.galleries.get(position);
            holder.image.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(photo.imagePath)) {
                Picasso.get().load(photo.imagePath).placeholder(R.drawable.placeholder_default_image).into(holder.image);
            }
            // The caption serves as the image's accessibility description.
            holder.image.setContentDescription(photo.caption);
        } else {
            // A recycled holder may come from a photo, so the visibility of both views is set on
            // every bind.
            holder.image.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time. For a photo it indexes story.galleries; for
                // the menu it equals the photo count.
                listener.onItemClick(holder.getAdapterPosition(), type);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one item for the menu when shown, so 4 photos with showMenu give 5 items.
        return photoCount() + (showMenu ? 1 : 0);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView more;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.galleryPhoto);
            more = itemView.findViewById(R.id.galleryMore);
        }
    }
}
