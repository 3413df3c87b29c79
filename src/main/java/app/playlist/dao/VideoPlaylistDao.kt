/*
 * Adds playlists, skipping any insert that conflicts with an existing row, and exposes every
 * playlist as LiveData that Room refreshes when video_playlists changes.
 */
package app.playlist.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralvotor.whitelabel.entity.VideoPlaylists

@Dao
interface VideoPlaylistDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPlaylist(videoPlaylist: VideoPlaylists)

    @Query("SELECT * FROM video_playlists")
    fun getAllPlaylists(): LiveData<List<VideoPlaylists>>
}
