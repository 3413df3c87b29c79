package com.longtailvideo.jwplayer.pip;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

/**
 * PiP host interface
 */

public interface PipHost {
    /**
     * Binds activity to support PIP, or unbinds the current one when activity is null
     * @param activity The activity hosting the player
     * @param actionBar The action bar associated with the activity
     * @return true
     */
    boolean bindActivity(Activity activity, ActionBar actionBar);

    /**
     * @return true if the bound activity is in PIP
     */
    boolean isInPip();

    /**
     * Updates the player UI after a PIP mode change
     * @param visible false restores the controls and reports that PIP closed
     */
    void setControlsVisible(boolean visible);
}
