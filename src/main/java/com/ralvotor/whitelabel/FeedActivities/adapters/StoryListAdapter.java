/*
 * Binds a list of stories into rows of picture, title and date, and opens the tapped story through
 * Helper.openStory. That call gets the whole list, the tapped position and the referrer given at
 * construction. Rows read the list each time they bind, so any change to it must go with a notify
 * call on this adapter.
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
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A plain list of stories (picture, title, date) for the home screen's list screens (popular,
 * saved, notifications ...). A tap opens the story among the listed ones.
 */
public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.StoryHolder> {

    private final Activity activity;
    private final ArrayList<NewsStory> stories;
    /**
     * Passed on unchanged to Helper.openStory for every tap.
     */
    private final String referrer;

    public StoryListAdapter(Activity activity, ArrayList<NewsStory> stories, String referrer) {
        this.activity = activity;
        this.stories = stories;
        this.referrer = referrer;
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryHolder(LayoutInflater.from(activity).inflate(R.layout.item_story_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        NewsStory story = stories.get(position);
        holder.title.setText(story.title);
        holder.date.setText(story.dateString);
        // The thumbnail is preferred, and the medium image is used only when the thumbnail is null
        // or empty. For example, thumbImage "" and mediumImage "m.jpg" loads "m.jpg".
        String image = !TextUtils.isEmpty(story.thumbImage) ? story.thumbImage : story.mediumImage;
        // With neither image the picture view is hidden. It is set visible again in the other
        // branch because a recycled row may have been hidden for an earlier story.
        if (!TextUtils.isEmpty(image)) {
            holder.image.setVisibility(View.VISIBLE);
            // The square placeholder shows while Picasso loads the image, which it draws into the
            // view asynchronously.
            Picasso.get().load(image).placeholder(R.drawable.placeholder_default_image_square).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // getAdapterPosition is read when tapped, so a row that moved since binding still opens
        // the story now at its place in the list.
        holder.itemView.setOnClickListener(v ->
                Helper.openStory(activity, stories, holder.getAdapterPosition(), null, referrer));
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    static class StoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView date;

        StoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.storyListImage);
            title = itemView.findViewById(R.id.storyListTitle);
            date = itemView.findViewById(R.id.storyListDate);
        }
    }
}
