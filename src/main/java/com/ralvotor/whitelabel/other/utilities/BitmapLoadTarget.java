/*
 * Handles the first Picasso load of the story image for the share card. On success it shows the
 * image in the centre view, sizes the image frame to a 3-over-4 box across the screen width, and
 * starts a second load of the same URL. That second load applies GrayscaleTransformation and
 * BlurTransformation and delivers into the thumb view through GrayscaleLoadTarget. Failure or a
 * failed second load tells the outer ShareImageIntent to capture the card, while prepare-load
 * schedules a capture that shares nothing.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.log.AppLogger;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Its views all come from the card that ShareImageIntent.setupView inflates, and it reads the
 * outer object's imageUrl and activity.
 */
class BitmapLoadTarget implements Target {
    final ShareImageIntent outer;
    final ImageView centreImageView;
    final FrameLayout frameLayout;
    final LinearLayout parentLayout;
    final ImageView thumbView;

    BitmapLoadTarget(ShareImageIntent outer, ImageView centreImageView, FrameLayout frameLayout, LinearLayout parentLayout, ImageView thumbView) {
        this.outer = outer;
        this.centreImageView = centreImageView;
        this.frameLayout = frameLayout;
        this.parentLayout = parentLayout;
        this.thumbView = thumbView;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        AppLogger.logDebugWithTag("ShareImageIntent", "onBitmapFailed(): " + outer.imageUrl);
        centreImageView.setImageResource(R.drawable.placeholder_default_image);
        outer.loadBitmapDelayed(parentLayout, false);
        // Picasso keeps only a weak reference to a Target, so clearing this tag lets the finished
        // target be collected.
        centreImageView.setTag(null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        AppLogger.logDebugWithTag("ShareImageIntent", "onBitmapLoaded(): " + outer.imageUrl);
        centreImageView.setImageBitmap(bitmap);
        int screenWidth = Helper.getDisplayMetrics2(outer.activity).widthPixels;
        bitmap.getHeight();
        // After the split, index 1 (3) is the height and index 0 (4) the width. If dpToPx scales
        // both by one density, the ratio is about 0.75, so a 1080 px wide display gives a frame
        // about 810 px tall.
        String ratio = "4,3";
        String[] divide = ratio.split(",");
        double newOnRo = ((double) Helper.dpToPx(outer.activity, Float.parseFloat(divide[1])) / (double) Helper
                .dpToPx(outer.activity, Float.parseFloat(divide[0])));
        double newOnViewHeight = (screenWidth * newOnRo);

        // The height is zero only if the display width or the converted ratio is zero, and the
        // frame then fills its parent instead.
        if (newOnViewHeight != 0) {
            frameLayout.getLayoutParams().height = (int) newOnViewHeight;
            frameLayout.requestLayout();
            // The parent wraps the resized frame, so the captured card ends where its content
            // ends.
            parentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentLayout.requestLayout();
        } else {
            frameLayout.getLayoutParams().height = AbsListView.LayoutParams.MATCH_PARENT;
            frameLayout.requestLayout();
        }

        try {
            List<Transformation> transformations = new ArrayList<>();
            transformations.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
            transformations.add(new BlurTransformation(outer.activity, 25));
            Target grayscaleBitmapLoadTarget = new GrayscaleLoadTarget(BitmapLoadTarget.this);

            // The tag keeps the second target strongly reachable while Picasso holds it weakly,
            // and GrayscaleLoadTarget clears the tag when it finishes.
            thumbView.setTag(grayscaleBitmapLoadTarget);
            Picasso.get()
                    .load(outer.imageUrl)
                    .transform(transformations)
                    .into(grayscaleBitmapLoadTarget);
        } catch (Exception e) {
            // If starting the second load throws, the background gets the shadow drawable and the
            // card is captured as it stands.
            e.printStackTrace();
            thumbView.setImageResource(R.drawable.bg_shadow_s);
            outer.loadBitmapDelayed(parentLayout, false);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        AppLogger.logDebugWithTag("ShareImageIntent", "onPrepareLoad(): " + outer.imageUrl);
        centreImageView.setImageResource(R.drawable.placeholder_default_image);
        // Passing true makes the delayed run capture without sharing, so the real share waits for
        // a later callback.
        outer.loadBitmapDelayed(parentLayout, true);
    }

}
