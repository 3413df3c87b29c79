// Stand-in for Google's flexbox-layout FlexboxLayoutManager (served only from Google's Maven
// repository). Only the members the app calls. Items are laid out in one line along the flex
// direction (row: horizontal, column: vertical); they do not wrap onto further lines.
package com.google.android.flexbox;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FlexboxLayoutManager extends LinearLayoutManager {

    public FlexboxLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    /** 0 row, 1 row-reverse, 2 column, 3 column-reverse (FlexDirection). */
    public void setFlexDirection(int flexDirection) {
        setOrientation(flexDirection >= 2 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        setReverseLayout(flexDirection == 1 || flexDirection == 3);
    }
}
