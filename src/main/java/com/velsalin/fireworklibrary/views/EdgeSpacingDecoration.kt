/*
 * Horizontal list spacing that gives each item half the spacing on its inner sides, so two
 * neighbours add up to the full gap and the outer edges of the list get none.
 */
package com.velsalin.fireworklibrary.views

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private val backgroundPaint by lazy {
        Paint().apply { color = Color.BLACK }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutIndex: Int = parent.getChildLayoutPosition(view)
        val indexes = (parent.adapter?.itemCount ?:0)
        var value = spacing / 2

        // With spacing 20 and 3 items, item 0 gets right 10, item 2 left 10 and item 1 both; a
        // single item matches 0 first and gets right only.
        when(layoutIndex){
            0 -> outRect.right = value
            indexes - 1 -> outRect.left = value
            else -> {
                outRect.right = value
                outRect.left = value
            }
        }
    }
}
