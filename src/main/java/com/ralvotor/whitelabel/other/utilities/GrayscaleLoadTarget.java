/*
 * Receives the transformed copy of the story image that BitmapLoadTarget requests and puts it in
 * the thumb view. On success and on failure it asks ShareImageIntent to capture and share the
 * card. Both of those paths clear the tags on the thumb and centre views, dropping the strong
 * references to both targets once the load chain is done.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.core.log.AppLogger;

import com.disha.thedishaapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class GrayscaleLoadTarget implements Target {
    final BitmapLoadTarget owner;

    GrayscaleLoadTarget(BitmapLoadTarget owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        AppLogger.logDebugWithTag("ShareImageIntent", "grayscale onBitmapFailed(): " + owner.outer.imageUrl);
        owner.thumbView.setImageResource(R.drawable.bg_shadow_s);
        owner.outer.loadBitmapDelayed(owner.parentLayout, false);
        owner.thumbView.setTag(null);
        owner.centreImageView.setTag(null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        AppLogger.logDebugWithTag("ShareImageIntent", "grayscale onBitmapLoaded(): " + owner.outer.imageUrl);
        owner.thumbView.setImageBitmap(bitmap);
        owner.outer.loadBitmapDelayed(owner.parentLayout, false);
        owner.thumbView.setTag(null);
        owner.centreImageView.setTag(null);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        AppLogger.logDebugWithTag("ShareImageIntent", "grayscale onPrepareLoad(): " + owner.outer.imageUrl);
        // Only the background changes here, and no capture is scheduled until the load ends.
        owner.thumbView.setImageResource(R.drawable.bg_shadow_s);
    }
}
