package com.velsalin.fireworklibrary.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scroll listener of the feed, used for scrolling horizontally and vertically
 * @param view: the feed view the listener acts on
 */
class ScrollListener constructor(
    val view: VideoFeedView
) : RecyclerView.OnScrollListener() {

    /**
     * This is read once, on first use of the listener, so the recycler view must already have its
     * layout manager by then; a later replacement is not seen here.
     */
    private val layoutManager: LinearLayoutManager = view.recyclerView?.
        layoutManager as LinearLayoutManager


    /**
     * Update the last position of the viewmodel since last visible item position changed
     * @param recyclerView reference to the recycler view that we scroll on it
     * @param newState is the new scroll state of the recycler view
     *
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        view.viewModel.updatePosition(
            layoutManager.findLastVisibleItemPosition()
        )

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Scrolling has stopped so we can update the active item
            if (view.autoPlay) {
                view.updateActiveItem(recyclerView)
            }
            view.reportScrolledVideos(layoutManager, false)

            // This replaces any pending report; a new drag cancels it, so impressions are reported
            // only after one second without scrolling.
            view.reportJob = view.launch {
                delay(1000)
                if (view.reportJob?.isActive == true) {
                    view.reportImpressions(recyclerView)
                }
            }
        } else {
            // user is scrolling, don't report anything yet
            view.reportJob?.cancel()
        }

        // The viewport is reported when a drag starts, and again as a scroll end when the list
        // settles.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            view.reportScrolledVideos(layoutManager, true)
        }
    }

    /**
     * Marks the view as scrolled and updates the active item while scrolling
     * @param dx the change on the x-axis
     * @param dy the change on the y-axis
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        view.scrolled = true
        // This holds only until the first delayed notify in updateActiveItem clears
        // skipNextNotify; after that, the active item changes only when scrolling stops.
        if (view.autoPlay && view.skipNextNotify) {
            // update active item while scrolling
            view.updateActiveItem(recyclerView)
        }

        super.onScrolled(recyclerView, dx, dy)
    }
}
