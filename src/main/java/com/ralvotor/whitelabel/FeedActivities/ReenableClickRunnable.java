/*
 * Restores clickability of the share button held by its DebouncedClickListener when the posted
 * delay ends.
 */
package com.ralvotor.whitelabel.FeedActivities;

class ReenableClickRunnable implements Runnable {
    final DebouncedClickListener outer;

    ReenableClickRunnable(DebouncedClickListener aThis) {
        outer = aThis;
    }

    public void run() {
        outer.shareButton.setClickable(true);
    }
}
