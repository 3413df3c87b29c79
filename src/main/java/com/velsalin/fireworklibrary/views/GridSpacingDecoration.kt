/*
 * Grid spacing: every item gets the full spacing below and half on each side, and items in the
 * first row also get the full spacing on top.
 */
package com.velsalin.fireworklibrary.views

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    private val backgroundPaint by lazy {
        Paint().apply { color = Color.BLACK }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildLayoutPosition(view)
        outRect.bottom = this.spacing
        outRect.right = this.spacing/2
        outRect.left = this.spacing/2
        // With spanCount 3, positions 0 to 2 get top spacing; later rows rely on the bottom
        // spacing of the row above.
        if (position < this.spanCount) {
            outRect.top = this.spacing
        } else {
            outRect.top = 0
        }
    }
}
