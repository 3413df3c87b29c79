/*
 * Holds a feed row that hosts a native ad; the code that binds the row gets the frame through
 * getAdLayout and puts the ad view into it.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;

/**
 * A native ad row of the feed (layouts ads_*): the frame the ad view is put into.
 */
public class AdCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once at construction, so binding needs no repeated view lookups.
     */
    private final FrameLayout adLayout;

    public AdCardViewHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.fl_adplaceholder);
    }

    public FrameLayout getAdLayout() {
        return adLayout;
    }
}
