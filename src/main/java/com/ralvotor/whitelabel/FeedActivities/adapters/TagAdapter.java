/*
 * Shows each tag string as a chip with a leading '#', and reports any chip tap to one listener
 * without saying which tag it was. A null tag list is treated as empty, and a null listener
 * ignores taps.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * A story's tags as chips under its body. Tapping a chip tells the listener.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    public interface OnTagClickListener {
        void onClick();
    }

    private final Activity activity;
    private final ArrayList<String> tags;
    private final NewsStory story;
    private final OnTagClickListener listener;

    public TagAdapter(Activity activity, ArrayList<String> tags, NewsStory story, OnTagClickListener listener) {
        this.activity = activity;
        // A null list becomes empty, so getItemCount returns 0.
        this.tags = tags != null ? tags : new ArrayList<>();
        this.story = story;
        this.listener = listener;
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView label;

        TagHolder(View v) {
            super(v);
            label = v.findViewById(R.id.labelTV);
        }
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(activity).inflate(R.layout.item_story_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        // For example, the tag "budget" shows as "#budget". The '#' is added here, so stored tags
        // are expected without it.
        holder.label.setText("#" + tags.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The listener is optional, and onClick carries no tag or position, so every chip
            // triggers the same action.
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
