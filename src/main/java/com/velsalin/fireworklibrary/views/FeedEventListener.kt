package com.velsalin.fireworklibrary.views

interface FeedEventListener {
    /**
     * Default no-op, so implementers only override it if they care about selection.
     */
    fun onVideoSelected(index: Int, title: String, id: String, time: Long) {}
    fun onPageSelected(page: Int)
    // return true to intercept scroll event and take an action
    fun shouldIntercept(page: Int, direction: Int): Boolean { return false }
}
