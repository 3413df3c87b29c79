package com.android.viewerlib;

import com.disha.thedishaapp.R;

/**
 * Drawables the viewer library draws by id (bitmaps, as BitmapFactory decodes them).
 */
public class DrawableIds {

    /** Play mark on video hotspots. */
    public static final int play = R.drawable.viewer_play;
    /** Mark on gallery hotspots. */
    public static final int gallery_icon = R.drawable.viewer_gallery_icon;
}
