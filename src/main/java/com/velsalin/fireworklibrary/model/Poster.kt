/*
 * Holds poster metadata that Gson fills from JSON, mapping aspect_ratio and video_poster_type onto
 * renamed properties. Android can also flatten it as a Parcelable.
 */
package com.velsalin.fireworklibrary.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Poster(
    @SerializedName("aspect_ratio") val ratio: String?,
    val format: String?,
    val id: String?,
    val url: String?,
    @SerializedName("video_poster_type") val posterType: String?
) : Parcelable {
    /**
     * Write order must match the read order in createFromParcel, because parcels carry no field
     * names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ratio)
        parcel.writeString(format)
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(posterType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Unlike Creator, reading happens here rather than in a secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<Poster> {
        override fun createFromParcel(parcel: Parcel): Poster {
            return Poster(
                parcel.readString(), // ratio
                parcel.readString(), // format
                parcel.readString(), // id
                parcel.readString(), // url
                parcel.readString()  // posterType
            )
        }

        override fun newArray(size: Int): Array<Poster?> {
            return arrayOfNulls(size)
        }
    }
}
