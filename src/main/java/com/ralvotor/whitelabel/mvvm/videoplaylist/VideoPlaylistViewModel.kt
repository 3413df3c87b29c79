/*
 * Exposes the videos the screen was opened with as LiveData. It saves a video to the watch-later
 * playlist on viewModelScope, so the writes are cancelled if the ViewModel is cleared first.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playlist.dao.PlaylistDatabase
import app.playlist.dao.PlaylistVideos
import com.ralvotor.whitelabel.entity.VideoPlaylists
import com.ralvotor.whitelabel.entity.FabricationModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The video playlist screen's videos (the list it was opened with) and its watch-later list, kept
 * in the playlist database: a video added to a playlist is stored after its playlist row.
 */
class VideoPlaylistViewModel(context: Context, videos: ArrayList<FabricationModel>) : ViewModel() {

    /**
     * The ViewModel keeps only this database instance; the context passed in is used here and not
     * stored.
     */
    private val database = PlaylistDatabase.getInstance(context)
    /**
     * Seeded with the constructor's list; nothing in this class posts a new value.
     */
    private val videoList = MutableLiveData<List<FabricationModel>>(videos)

    fun getVideos(): LiveData<List<FabricationModel>> = videoList

    fun addToWatchLater(playlistVideo: PlaylistVideos) {
        // The timestamp is taken when the call is made, not when the coroutine runs. Locale.US
        // keeps the digits ASCII whatever the device language.
        val createdOn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        viewModelScope.launch {
            database.videoPlaylistDao().insertPlaylist(VideoPlaylists(playlistVideo.playlistId, WATCH_LATER, "watch_later", createdOn))
            database.playlistVideoDao().insertPlaylistVideo(playlistVideo)
        }
    }

    companion object {
        /** The name of playlist 1, to which the player adds videos to watch later. */
        const val WATCH_LATER = "Watch later"
    }
}
