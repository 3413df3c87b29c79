/*
 * Reads a playlist's videos as LiveData, which Room re-emits when playlist_videos changes, and
 * inserts or deletes single rows. Inserts that violate a constraint are skipped without error.
 */
package app.playlist.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PlaylistVideoDao {

    @Query("SELECT * FROM playlist_videos WHERE playlist_id = :playlistId")
    fun getVideosByPlaylist(playlistId: Int): LiveData<List<PlaylistVideos>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPlaylistVideo(playlistVideo: PlaylistVideos)

    @Delete
    suspend fun deletePlaylistVideo(playlistVideo: PlaylistVideos)
}
