/*
 * Gives every grid item the same fixed padding on all four sides.
 */
package com.ralvotor.whitelabel.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing, in pixels, around the items of a grid.
 */
public class GridItemSpacing extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridItemSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full spacing, so with 8 px two neighbours sit 16 px apart while items
        // at the grid's edge get 8 px.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
