/*
 * Shows the videos saved in playlist 1 and keeps the list current by observing the database query
 * for the activity's lifetime. A tap sends the videos from the tapped one onward to the playlist
 * player, together with the watch-later name.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playlist.dao.PlaylistDatabase
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistAdapter
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel

/**
 * The watch-later playlist (playlist 1 of the playlist database), opened from the video player's
 * menu: its videos in a list; a tap plays the playlist from that video in VideoPlaylistActivity.
 */
class PlaylistActivity : BaseActivity(), VideoPlaylistAdapter.VideoSelectionListener {

    /**
     * Shared by the adapter and onVideoSelected, so a tap position always refers to the rows being
     * shown.
     */
    private val videos = ArrayList<FabricationModel>()
    private lateinit var adapter: VideoPlaylistAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        title = VideoPlaylistViewModel.WATCH_LATER
        adapter = VideoPlaylistAdapter(this, videos)
        adapter.setVideoSelectionListener(this)
        val list = findViewById<RecyclerView>(R.id.playlistRecyclerView)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // observe(this) ties updates to the activity's lifecycle. Each emission replaces the whole
        // list with the saved rows, so videos added or removed elsewhere show up here.
        PlaylistDatabase.getInstance(this).playlistVideoDao().getVideosByPlaylist(1).observe(this) { saved ->
            videos.clear()
            // Clears each video's playing flag before it goes into the list.
            saved.forEach { videos.add(it.fabricate.apply { setPlaying(false) }) }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onVideoSelected(position: Int) {
        val intent = Intent(this, VideoPlaylistActivity::class.java)
        // Selecting position 1 of 4 videos sends videos 1 to 3. The copy is needed because subList
        // is only a view of the list.
        intent.putParcelableArrayListExtra("videos", ArrayList(videos.subList(position, videos.size)))
        intent.putExtra("PLAYLIST_NAME", VideoPlaylistViewModel.WATCH_LATER)
        startActivity(intent)
    }
}
