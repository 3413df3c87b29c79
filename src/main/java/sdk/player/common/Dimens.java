/*
 * Holds the player's dimension resource id under a short name.
 */
package sdk.player.common;

import com.disha.thedishaapp.R;

/**
 * The player's own dimensions.
 */
public final class Dimens {
    public static final int shelf_poster_width = R.dimen.shelf_poster_width;

    private Dimens() {
    }
}
