/*
 * Lists related stories up to a cap, each row with thumbnail and title, coloured by the
 * isAdPlaying flag set at construction. A tap opens the story screen through Helper.openStory with
 * only the rows shown, then notifies the listener.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The related stories under a story: at most maxCount rows of thumbnail and title. Tapping a row
 * opens that story (with the listed stories to page through) and tells the listener. While a
 * video ad plays the rows are drawn light on dark.
 */
public class RelatedStoryAdapter extends RecyclerView.Adapter<RelatedStoryAdapter.StoryHolder> {

    public interface Listener {
        void onAction();
    }

    /**
     * Zero or less means no cap.
     */
    private final int maxCount;
    private final ArrayList<NewsStory> stories;
    private final Activity activity;
    /**
     * Fixed for the adapter's life, so switching colours needs a new adapter.
     */
    private final boolean isAdPlaying;
    private final Listener listener;

    public RelatedStoryAdapter(int maxCount, ArrayList<NewsStory> stories, Activity activity, boolean isAdPlaying, Listener listener) {
        this.maxCount = maxCount;
        this.stories = stories != null ? stories : new ArrayList<>();
        this.activity = activity;
        this.isAdPlaying = isAdPlaying;
        this.listener = listener;
    }

    static class StoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        StoryHolder(View v) {
            super(v);
            image = v.findViewById(R.id.relatedStoryIV);
            title = v.findViewById(R.id.relatedStoryTitleTV);
        }
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryHolder(LayoutInflater.from(activity).inflate(R.layout.item_related_story, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        NewsStory story = stories.get(position);
        holder.title.setText(story.title);
        // Both colours are set on every bind, so recycled rows always match the flag.
        holder.title.setTextColor(isAdPlaying ? Color.WHITE : Color.BLACK);
        holder.itemView.setBackgroundColor(isAdPlaying ? Color.BLACK : Color.WHITE);
        String image = !TextUtils.isEmpty(story.thumbImage) ? story.thumbImage : story.fullImage;
        if (!TextUtils.isEmpty(image)) {
            Picasso.get().load(image).into(holder.image);
        } else {
            // Clearing the image keeps a recycled row from showing another story's thumbnail.
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            // Read on tap. NO_POSITION means the row is being removed, and the tap is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Passes a copy of the first getItemCount stories, so the story screen pages through
            // exactly the rows listed. For example, 8 stories with maxCount 5 hand over 5 stories
            // and an index from 0 to 4.
            Helper.openStory(activity, new ArrayList<>(stories.subList(0, getItemCount())), index, null, "Related Stories");
            if (listener != null) {
                listener.onAction();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 3 with 8 stories shows 3; maxCount 0 with 8 shows all 8; maxCount 10
        // with 4 shows 4.
        return maxCount > 0 ? Math.min(maxCount, stories.size()) : stories.size();
    }
}
