/*
 * Carries a creator's profile strings as a Parcelable data class so it can be passed through
 * Android parcels.
 */
package com.velsalin.fireworklibrary.model

import android.os.Parcel
import android.os.Parcelable

data class Creator(
    val avatar_url: String?,
    val name: String?,
    val url: String?,
    val username: String?,
    val id: String?
) : Parcelable {
    /**
     * Reads the five strings back in declaration order; a null written by writeString comes back
     * as null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Write order must match the read order in the parcel constructor, since a parcel stores
     * values by position, not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar_url)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(username)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<Creator> {
        override fun createFromParcel(parcel: Parcel): Creator {
            return Creator(parcel)
        }

        override fun newArray(size: Int): Array<Creator?> {
            return arrayOfNulls(size)
        }
    }
}
