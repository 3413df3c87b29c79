/*
 * Re-exports four drawable ids from one class, so player code need not refer to the app's R class
 * directly.
 */
package app.ui.res;

import com.disha.thedishaapp.R;

/**
 * Icons the player draws in its own remote actions (taken from the media library's icon set).
 */
public final class IconResources {
    public static final int exo_icon_pause = R.drawable.exo_icon_pause;
    public static final int exo_icon_play = R.drawable.exo_icon_play;
    public static final int exo_icon_rewind = R.drawable.exo_icon_rewind;
    public static final int exo_icon_fastforward = R.drawable.exo_icon_fastforward;

    private IconResources() {
    }
}
