/*
 * Re-exports one drawable id so that views share a single reference to it; the class cannot be
 * instantiated.
 */
package app.ui.res;

import com.disha.thedishaapp.R;

/**
 * Resources shared by the player's views.
 */
public final class SharedResources {
    /** A fully transparent drawable, used where an icon must be present but invisible. */
    public static final int transparent = R.drawable.transparent;

    private SharedResources() {
    }
}
