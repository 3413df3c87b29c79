/*
 * Loads an image URL into an ImageView with Picasso through data binding, then swaps in a circular
 * crop of the loaded bitmap; if loading fails, an optional error drawable is shown instead.
 */
@file:JvmName("AdBindings")

package com.velsalin.fireworklibrary.adapters

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.databinding.BindingAdapter
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

@BindingAdapter(value = ["circularImage", "error"], requireAll = false)
fun loadCircularImage(view: ImageView, url: String?, error: Drawable?) {
    // Clears the old image first so a reused view is blank while loading; a null URL leaves it
    // blank.
    view.setImageResource(0)
    url?.let {
        Picasso.get().load(url).into(view, object : Callback {
            override fun onSuccess() {
                val imageBitmap = (view.drawable as BitmapDrawable).bitmap
                val imageDrawable = RoundedBitmapDrawableFactory.create(view.resources, imageBitmap)
                imageDrawable.isCircular = true
                // Half the shorter side, e.g. a 200x120 bitmap gives radius 60.
                imageDrawable.cornerRadius = Math.min(imageBitmap.width, imageBitmap.height) / 2.0f
                view.setImageDrawable(imageDrawable)
            }

            override fun onError(e: Exception) {
                if (error != null) {
                    view.setImageDrawable(error)
                }
            }
        })
    }
}
