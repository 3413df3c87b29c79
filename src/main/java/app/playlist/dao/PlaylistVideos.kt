/*
 * A Room row linking a video to a playlist, which can also be passed as a Parcelable. The foreign
 * key cascades, so deleting a playlist deletes its rows. The unique index on video_id lets a video
 * appear in only one playlist, and under the DAO's IGNORE strategy a second insert of the same
 * video is dropped.
 */
package app.playlist.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists

@Entity(
    tableName = "playlist_videos",
    foreignKeys = [
        ForeignKey(
            entity = VideoPlaylists::class,
            parentColumns = ["id"],
            childColumns = ["playlist_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["video_id"], unique = true)
    ]
)
data class PlaylistVideos(
    @ColumnInfo(name = "playlist_id") val playlistId: Int,
    @ColumnInfo(name = "all_other_video_meta") val allOtherVideoMeta: String,

    @Embedded val fabricate: FabricationModel,
): Parcelable  {
    /**
     * Left at 0 so that Room assigns the id on insert. It is not a constructor parameter, so the
     * parcel constructor sets it separately.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0

    /**
     * Reads the fields in the exact order writeToParcel writes them: playlistId, meta, fabricate,
     * then id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readParcelable(FabricationModel::class.java.classLoader)!!
    ) {
        id = parcel.readInt()
    }

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeInt(playlistId)
        parcel?.writeString(allOtherVideoMeta)
        parcel?.writeParcelable(fabricate, flags)
        parcel?.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<PlaylistVideos> {
        override fun createFromParcel(parcel: Parcel): PlaylistVideos {
            return PlaylistVideos(parcel)
        }

        override fun newArray(size: Int): Array<PlaylistVideos?> {
            return arrayOfNulls(size)
        }
    }
}
