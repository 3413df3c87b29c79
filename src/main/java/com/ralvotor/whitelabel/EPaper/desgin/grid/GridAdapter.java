/*
 * A holder class for AdHolder, which keeps the banner view of one ad slot in the grid.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.view.View;

/**
 * The e-paper title grid's item kinds; an ad slot of the grid holds the banner view that the ad
 * managers load into it.
 */
public class GridAdapter {

    /** An ad slot in the grid. */
    public static class AdHolder {
        /**
         * Null until setAdView is called. The holder only stores the reference.
         */
        private View adView;

        public View getAdView() {
            return adView;
        }

        public void setAdView(View adView) {
            this.adView = adView;
        }
    }
}
