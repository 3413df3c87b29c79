/*
 * The outline provider reads radius whenever the outline is rebuilt, and clipping is on only for a
 * positive radius; images load through Picasso, whose callback sets imageLoaded.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * A thumbnail image with rounded corners that loads its picture from a URL and tells whether the
 * picture has arrived.
 */
class FireworkImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** True once the picture of the last URL has been shown. */
    var imageLoaded = false
        private set

    /** Corner radius in pixels. */
    var radius: Float = 0f
        set(value) {
            field = value
            clipToOutline = value > 0f
            // The outline is cached, so without this the old radius would stay in effect.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the current size, so the rounded shape follows layout changes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }

    fun setImageUrl(url: String?) {
        // Reset first so a view reused for another URL never reports the previous picture as
        // loaded.
        imageLoaded = false
        if (url.isNullOrEmpty()) {
            setImageDrawable(null)
            return
        }
        Picasso.get().load(url).into(this, object : Callback {
            override fun onSuccess() {
                imageLoaded = true
            }

            override fun onError(e: Exception?) {
                imageLoaded = false
            }
        })
    }
}
