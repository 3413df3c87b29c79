/*
 * Turns a list of categories into text labels inflated from item_story_label, tinted with the
 * theme's linkColor when that colour parses. The list is taken once at construction and read by
 * position, and a null list gives an empty adapter.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The category labels of a story (a horizontal row above its title), in the theme's link colour.
 * Tapping a label tells the listener.
 */
public class CategoryLabelAdapter extends RecyclerView.Adapter<CategoryLabelAdapter.LabelHolder> {

    /**
     * The callback has no arguments, so the listener is not told which label was tapped.
     */
    public interface OnCategoryClickListener {
        void onClick();
    }

    private final Activity activity;
    private final ArrayList<Category> categories;
    private final StoryDetailTheme theme;
    private final OnCategoryClickListener listener;

    public CategoryLabelAdapter(Activity activity, ArrayList<Category> categories, StoryDetailTheme theme, OnCategoryClickListener listener) {
        this.activity = activity;
        // Null becomes an empty list, so getItemCount and binding never meet a null list.
        this.categories = categories != null ? categories : new ArrayList<>();
        this.theme = theme;
        this.listener = listener;
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        final TextView label;

        LabelHolder(View v) {
            super(v);
            label = v.findViewById(R.id.labelTV);
        }
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater rather than the parent's context, so labels follow
        // the activity's theme.
        return new LabelHolder(LayoutInflater.from(activity).inflate(R.layout.item_story_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position) {
        holder.label.setText(categories.get(position).Name);
        // Without a theme or a non-empty colour, the label keeps the colour from its layout. An
        // unparseable string is logged and skipped.
        if (theme != null && Helper.isNonEmpty(theme.linkColor)) {
            try {
                holder.label.setTextColor(Color.parseColor(theme.linkColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The listener is checked on each tap, and a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
