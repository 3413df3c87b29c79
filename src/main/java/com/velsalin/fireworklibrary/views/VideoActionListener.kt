/*
 * Callbacks for the share and retry actions on a shown video; BaseVideoFragment implements both.
 */
package com.velsalin.fireworklibrary.views

import android.view.View
import com.velsalin.fireworklibrary.model.VideoItem

interface VideoActionListener {
    fun onShare(view: View, video: VideoItem)
    fun onRetry()
}
