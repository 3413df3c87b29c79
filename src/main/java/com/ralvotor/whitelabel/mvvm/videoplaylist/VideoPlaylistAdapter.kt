/*
 * Binds playlist videos to rows of item_video_playlist: a cover loaded by Picasso, a title, and a
 * tint on any video whose isPlaying flag is set. A tap is passed to the optional
 * VideoSelectionListener as the row's current adapter position. The adapter never changes
 * isPlaying itself.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.FabricationModel
import com.squareup.picasso.Picasso

/**
 * The playlist's videos under the player: cover and title, the playing one highlighted; a tap
 * tells the listener which video to play.
 */
class VideoPlaylistAdapter(
    private val context: Context,
    private val videos: ArrayList<FabricationModel>
) : RecyclerView.Adapter<VideoPlaylistAdapter.VideoViewHolder>() {

    interface VideoSelectionListener {
        fun onVideoSelected(position: Int)
    }

    /**
     * Null until set; taps are ignored until then.
     */
    private var listener: VideoSelectionListener? = null

    fun setVideoSelectionListener(listener: VideoSelectionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_playlist, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val video = videos[position]
        holder.titleView.text = video.title
        // A null or empty cover skips Picasso and shows the placeholder directly. Otherwise the
        // placeholder stays until the image loads.
        if (!TextUtils.isEmpty(video.coverImage)) {
            Picasso.get().load(video.coverImage).placeholder(R.drawable.placeholder_default_image).into(holder.coverView)
        } else {
            holder.coverView.setImageResource(R.drawable.placeholder_default_image)
        }
        // Both branches set the background because a recycled row may still carry the previous
        // item's tint.
        holder.itemView.setBackgroundColor(if (video.isPlaying) Color.parseColor("#1F000000") else Color.TRANSPARENT)
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than using the bind-time position, which
            // goes stale after items move. NO_POSITION means the row is being removed, so the tap
            // is dropped.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onVideoSelected(adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int = videos.size

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.videoCoverIV)!!
        val titleView: TextView = itemView.findViewById(R.id.videoTitleTV)!!
    }
}
