/*
 * Window and view helpers used to make a screen immersive and to move a view below the system
 * bars.
 */
package com.velsalin.fireworklibrary

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup

/**
 * Only acts on API levels 21 up to but not including R. On R and later it changes nothing.
 */
fun Activity.makeImmersive() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.also { window ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                // The status bar is painted black while the navigation bar is hidden with sticky
                // immersive behaviour.
                window.statusBarColor = Color.BLACK
            }
        }
    }
}

fun View.setTopMargin(topMargin: Int) {
    // The cast throws unless the parent gives this view margin layout params.
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(0, topMargin, 0, 0)
    // Reassigning the params is what makes the view take the new margins.
    this.layoutParams = layoutParams
}
