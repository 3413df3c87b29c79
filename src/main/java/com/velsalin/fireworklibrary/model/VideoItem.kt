/*
 * Gson fills the constructor properties from feed JSON, using the SerializedName keys where the
 * JSON and Kotlin names differ. writeToParcel and createFromParcel carry an item through a Parcel
 * field by field, by position alone, so the two must list fields in the same order with matching
 * calls. The body flags hold playback state: only autoPlay is parcelled, and none of them take
 * part in equals, hashCode, toString or copy, which a data class builds from constructor
 * properties only.
 */
package com.velsalin.fireworklibrary.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One video of a feed, or an ad shown in its place. Field names follow the feed JSON; the ad
 * flows build it from a VastAd.
 */
data class VideoItem(
    var id: String,
    val badge: String? = null,
    @SerializedName("file_url")
    val fileUrl: String? = null,
    @SerializedName("vast_tag")
    val vastTag: String? = null,
    @SerializedName("engagements_url")
    val engagementsUrl: String? = null,
    val url: String? = null,
    @SerializedName("encoded_id")
    val encodedId: String? = null,
    @SerializedName("video_type")
    val videoType: String? = null,
    var caption: String? = null,
    val variant: String? = null,
    val creator: Creator? = null,
    @SerializedName("audio_url")
    val audioUrl: String? = null,
    val height: Int = 0,
    val width: Int = 0,
    @SerializedName("reactions_count")
    val reactionCount: Int = 0,
    @SerializedName("shares_count")
    val shareCount: Int = 0,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerializedName("stream_url")
    val streamUrl: Int = 0,
    val plays: Int? = null,
    val details: String? = null,
    @SerializedName("action_type")
    val actionType: String? = null,
    @SerializedName("action_type_translation")
    val actionTypeTranslation: String? = null,
    @SerializedName("action_url")
    val actionUrl: String? = null,
    @SerializedName("track_url")
    val trackUrl: String? = null,
    val actionButtonTypeFF: Boolean = false,
    @SerializedName("video_posters")
    val posters: List<Poster>? = null,
    val popups: List<String>? = null,
    val uid: String? = null,
    val interstitialImaProjectId: String? = null,
    @SerializedName("video_id")
    val videoId: String? = null,
    @SerializedName("display_style")
    var displayStyle: String? = null,
    @SerializedName("reveal_type")
    val revealType: String? = null,
    var duration: Double = 0.0,
    val title: String? = null,
    @SerializedName("share_link")
    val shareLink: String? = null,
    @SerializedName("web_url")
    val webUrl: String? = null,
    @SerializedName("content_type")
    val contentType: String? = null
) : Parcelable {

    /** Set by the feed for videos that start on their own. */
    var autoPlay: Boolean = false

    /** True while the feed plays this item in place. */
    var active: Boolean = false

    /** Set once the view playing this video is detached from its window. */
    var isDetached: Boolean = false

    /** Set once a view of this video has been counted. */
    var isCounted: Boolean = false

    /** A live stream rather than a recorded video. */
    val isLive: Boolean
        get() = videoType == "live_stream"

    /** The kind of call to action (view, download, book, buy ...). */
    fun ctaType(): String? = actionType

    // Constructor properties go first, in declaration order; nothing is named or tagged, so
    // adding, removing or moving a field here needs the identical change in createFromParcel, or
    // every later value is read into the wrong property.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(badge)
        parcel.writeString(fileUrl)
        parcel.writeString(vastTag)
        parcel.writeString(engagementsUrl)
        parcel.writeString(url)
        parcel.writeString(encodedId)
        parcel.writeString(videoType)
        parcel.writeString(caption)
        parcel.writeString(variant)
        // creator may be null; writeParcelable records that and readParcelable then returns null.
        parcel.writeParcelable(creator, flags)
        parcel.writeString(audioUrl)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeInt(reactionCount)
        parcel.writeInt(shareCount)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(streamUrl)
        // plays is a nullable Int, so writeValue is used: it stores a type tag with the value and
        // so keeps null, which writeInt could not; the reader casts readValue back to Int?.
        parcel.writeValue(plays)
        parcel.writeString(details)
        parcel.writeString(actionType)
        parcel.writeString(actionTypeTranslation)
        parcel.writeString(actionUrl)
        parcel.writeString(trackUrl)
        // Booleans travel as 1 or 0, and the reader takes exactly 1 as true.
        parcel.writeInt(if (actionButtonTypeFF) 1 else 0)
        // A null list is written as a null marker and createTypedArrayList gives null back, so
        // posters, and popups through the string-list pair, keep null distinct from an empty list.
        parcel.writeTypedList(posters)
        parcel.writeStringList(popups)
        parcel.writeString(uid)
        parcel.writeString(interstitialImaProjectId)
        parcel.writeString(videoId)
        parcel.writeString(displayStyle)
        parcel.writeString(revealType)
        parcel.writeDouble(duration)
        parcel.writeString(title)
        parcel.writeString(shareLink)
        parcel.writeString(webUrl)
        parcel.writeString(contentType)
        // active, isDetached and isCounted are not written, so an item rebuilt from the parcel has
        // them false.
        parcel.writeInt(if (autoPlay) 1 else 0)
    }

    // 0 says no file descriptors are among the written values.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds a Parcelable's creator through the static CREATOR field, which naming the
    // companion object CREATOR provides.
    companion object CREATOR : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel): VideoItem {
            // Arguments are positional and follow the write order exactly; a null id string is
            // read as empty because id is not nullable.
            val item = VideoItem(
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(Creator::class.java.classLoader),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.createTypedArrayList(Poster.CREATOR),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            // autoPlay is not a constructor parameter, so it is set after construction; it must
            // stay the last read to match the last write.
            item.autoPlay = parcel.readInt() == 1
            return item
        }

        /**
         * Slots start null; the platform fills them when reading an array of items.
         */
        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }
}
