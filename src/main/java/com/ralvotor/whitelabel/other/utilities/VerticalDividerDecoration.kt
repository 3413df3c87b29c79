/*
 * getItemOffsets reserves a gap of the divider height below every row except the last. onDraw then
 * paints a translucent black bar into each such gap, spanning the list's width inside its
 * horizontal padding.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line of the given height (dp) under every row of a vertical list but the last.
 */
class VerticalDividerDecoration(context: Context, heightDp: Int) : RecyclerView.ItemDecoration() {

    /**
     * dp are converted to pixels with a floor of 1: 1 dp at density 0.75 gives 0.75, which
     * truncates to 0 and is raised to 1.
     */
    private val height: Int = Math.max(1, (heightDp * context.resources.displayMetrics.density).toInt())
    /**
     * ARGB black with alpha 0x1F, about 12% opaque.
     */
    private val paint = Paint().apply { color = 0x1F000000 }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A row that is being removed reports -1, which falls outside the range and gets no gap.
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // count - 1 leaves out the last row; with no adapter, count is 0 and no row gets a gap.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) height else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position in 0 until count - 1) {
                // The bar starts at the child's bottom edge, inside the gap reserved in
                // getItemOffsets.
                val top = child.bottom.toFloat()
                canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
            }
        }
    }
}
