/*
 * After the base onCreateView, fills the binding with the video and with this fragment as listener
 * and view model, finds the player, progress bar and detail layout, then binds the player to the
 * video with its position and tracker.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.databinding.ItemPlayerBinding
import java.util.Locale

/**
 * The full-screen page of one video (the non-legacy player page): binds the video to the
 * playback item layout and hands it to its VideoView.
 */
class FwVideoPlayerFragment : BaseVideoFragment<ItemPlayerBinding>() {
    override val layoutId: Int
        get() = ResourceLayouts.fw_playback_item_video_fit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Its return value is discarded; the view handed back is the binding's root.
        super.onCreateView(inflater, container, savedInstanceState)

        binding?.setItem(video)
        binding?.setActionListener(this)
        binding?.setViewModel(this)
        // Applies the variables at once rather than on the next frame, so the views hold the video
        // before the player is bound.
        binding?.executePendingBindings()

        rootView?.let {
            player = it.findViewById(ResourceIds.player_view)
            progressBar = it.findViewById(ResourceIds.progress_bar)
            this.container = it.findViewById(ResourceIds.detailInfoLayout)
            // the CTA button (its binding calls onActionClick) carries the video's action type
            video?.ctaType()?.let { type -> it.findViewById<View>(ResourceIds.cta)?.tag = type.lowercase(Locale.getDefault()) }
        }

        video?.let {
            player?.bind(it, position, tracker)
        }

        return binding?.root
    }
}
