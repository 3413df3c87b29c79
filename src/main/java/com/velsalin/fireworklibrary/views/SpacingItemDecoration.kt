/*
 * Pads each RecyclerView item by the full spacing on its left and right and by half of it above
 * and below.
 */
package com.velsalin.fireworklibrary.views

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.BLACK
        }
    }

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        outRect.right = spacing
        outRect.left = spacing
        // Integer halving: spacing 5 gives 2 above and 2 below, so stacked items end up 4 apart,
        // while side-by-side ones are 10 apart.
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
    }
}
