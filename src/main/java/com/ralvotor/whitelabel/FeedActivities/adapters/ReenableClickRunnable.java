/*
 * Makes the card's share button clickable again; ShareClickListener posts it to run two seconds
 * after disabling the button.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

class ReenableClickRunnable implements Runnable {
    final ShareClickListener listener;

    ReenableClickRunnable(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.holder.shareButton.setClickable(true);
    }
}
