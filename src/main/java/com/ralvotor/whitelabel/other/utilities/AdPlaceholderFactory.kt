/*
 * Builds an ImageView that fills its parent's width and wraps its height, to sit where an ad of
 * the given AdSize would go, and picks its drawable from the size's width and height.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import com.disha.thedishaapp.R
import com.google.android.gms.ads.AdSize

object AdPlaceholderFactory {

    fun createPlaceholderView(size: AdSize?, context: Context): ImageView {
        val view = ImageView(context)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Below Lollipop no drawable is set, so the view comes back empty.
        // Context.getDrawable(int) only exists from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
            if (size != null) {
                // Of the sizes checked, only 300 by 250 gets the square placeholder. Every other
                // size, listed or not, and a null size keep the default drawable set just above.
                if (size.width == 320 && size.height == 50) {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                }else if (size.width == 320 && size.height == 100) {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (size.width == 300 && size.height == 250) {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_square))
                } else if (size.width ==468 && size.height==60) {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (size.width ==728 && size.height==90) {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                }else {
                    view.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                }
            }
        }
        view.requestLayout()

        return view

    }


}
