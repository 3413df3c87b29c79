/*
 * A GridView that switches between normal measuring and measuring to its full content height.
 * setExpanded stores the mode and asks for a new layout, and onMeasure then measures with a very
 * large AT_MOST height so every row gets laid out.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that, once expanded, is as tall as all its rows, so it can sit inside a scrolling page
 * instead of scrolling by itself.
 */
public class ExpandableGridView extends GridView {

    private boolean expanded = false;

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MeasureSpec keeps the mode in the top two bits, so the shift keeps the size within
            // the bits left for it. AT_MOST lets the grid take as much of that height as its rows
            // need.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Writes the measured height into the layout params so the parent keeps the full
            // height in later passes. This requires the view to already have layout params.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
