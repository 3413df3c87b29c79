/*
 * Closed set of list states, so when expressions over it need no else branch.
 */
package com.velsalin.fireworklibrary.model

sealed class VideoListState {
    object Idle : VideoListState()
    object Empty : VideoListState()
    data class Error(val error: String) : VideoListState()
    data class Videos(val videos: List<VideoItem>) : VideoListState()
}
