package com.ralvotor.whitelabel.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.disha.thedishaapp.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.ralvotor.whitelabel.entity.FabricationModel

class FabricationVideoFragment : Fragment() {

    private var model: FabricationModel? = null
    /**
     * Null before the first onResume and again after onDestroyView.
     */
    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The position argument is read but not used
        if (arguments != null) {
            arguments!!.getInt("position")
        }
        // Stays null when there are no arguments or no "item" entry; onResume then returns early
        // and nothing plays.
        val item: FabricationModel? = if (arguments != null) {
            arguments?.getParcelable("item")
        } else {
            null
        }

        this.model = item
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fabrication_video_play, container, false)



        return view
    }

    /** The pager resumes only the page shown, whose video plays; the others are paused. */
    override fun onResume() {
        super.onResume()
        val video = model ?: return
        // Building only once per view lifetime means a return to the page continues the existing
        // player and position rather than reloading the video.
        if (player == null) {
            player = SimpleExoPlayer.Builder(requireContext()).build().also {
                // The safe calls attach the player only if the view and the fabricationPlayerView
                // id exist.
                view?.findViewById<PlayerView>(R.id.fabricationPlayerView)?.player = it
                it.setMediaItem(MediaItem.fromUri(video.videoUrl))
                it.prepare()
            }
        }
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the player's decoders and buffers. The field is reset so the next onResume builds
        // a new player.
        player?.release()
        player = null
    }

    /**
     * Factory for Fragment
     */
    companion object Factory {
        /**
         * The bundle keys must match those read in onCreate, "position" and "item".
         */
        fun newInstance(position: Int, fabricationItem: FabricationModel): Fragment {
            val fragment = FabricationVideoFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putParcelable("item", fabricationItem)
            fragment.arguments = args
            return fragment
        }
    }
}
