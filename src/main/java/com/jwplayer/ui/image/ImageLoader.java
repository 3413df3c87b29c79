/*
 * Marks each view with the address it was last given and applies a loaded bitmap only while that
 * mark still matches.
 */
package com.jwplayer.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Loads poster and thumbnail images of the controls into image views. A view that was given a
 * newer address before the old one arrived keeps the newer image.
 */
public final class ImageLoader {

    private RequestQueue queue;

    private RequestQueue queue(Context context) {
        if (queue == null) {
            // Made on first use with the application context, so the shared queue does not keep a
            // view's activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public void load(ImageView view, String url) {
        view.setTag(url);
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        queue(view.getContext()).add(new ImageRequest(url, bitmap -> {
            // Example: a view given address A and then B ignores A's bitmap when it arrives; an
            // empty address also makes a late bitmap be ignored.
            if (url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, error -> { }));
    }
}
