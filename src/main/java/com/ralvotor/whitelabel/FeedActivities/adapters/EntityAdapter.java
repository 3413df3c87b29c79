/*
 * Shows one chip per entry of names, using the same item_story_label layout as the category
 * labels; the chip count and text come from names only. A null names list gives an empty row. Taps
 * go to a listener that receives no arguments.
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
 * The entities named in a story (people, places, organisations) as chips under its body. The
 * names, their types and their original spellings come as parallel lists; a chip shows the name.
 * Tapping a chip tells the listener.
 */
public class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.EntityHolder> {

    /**
     * The callback carries neither the position nor the name of the tapped chip.
     */
    public interface OnEntityClickListener {
        void onClick();
    }

    private final Activity activity;
    private final ArrayList<String> names;
    private final ArrayList<String> types;
    private final ArrayList<String> originalNames;
    private final NewsStory story;
    private final OnEntityClickListener listener;

    public EntityAdapter(Activity activity, ArrayList<String> names, ArrayList<String> types, ArrayList<String> originalNames,
                         NewsStory story, OnEntityClickListener listener) {
        this.activity = activity;
        // Only names is replaced with an empty list when null; types and originalNames are stored
        // as given.
        this.names = names != null ? names : new ArrayList<>();
        this.types = types;
        this.originalNames = originalNames;
        this.story = story;
        this.listener = listener;
    }

    static class EntityHolder extends RecyclerView.ViewHolder {
        final TextView label;

        EntityHolder(View v) {
            super(v);
            label = v.findViewById(R.id.labelTV);
        }
    }

    @NonNull
    @Override
    public EntityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntityHolder(LayoutInflater.from(activity).inflate(R.layout.item_story_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntityHolder holder, int position) {
        // The chip shows the name at the adapter position, and the other lists are not read when
        // binding.
        holder.label.setText(names.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row is sized by names alone, so types and originalNames are not checked against its
        // length.
        return names.size();
    }
}
