/*
 * Holds one record of text fields, an optional list of image strings, counters and flags, and lets
 * Android pass it between components through a Parcel. writeToParcel flattens the fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order, so any field added or moved must change in both places.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class HotData(
    var doCollect: Int,
    val doComment: Int,
    var doGood: Int,
    val f_content: String?,
    val f_img: ArrayList<String>?,
    val f_theme: String?,
    val f_user_id: Int,
    val headPortrait: String?,
    val id: Int,
    var isCollect: Int,
    val isComment: Int,
    var isGood: Int,
    val time: String?,
    val userName: String?
):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            val cnt = parcel.readInt()
            ArrayList<String>(cnt).apply {
                for (i in 0 until cnt)
                    add(parcel.readString()!!)
            }
        } else null,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(doCollect)
        parcel.writeInt(doComment)
        parcel.writeInt(doGood)
        parcel.writeString(f_content)
        // A null list writes only the flag 0, while a list of "a" and "b" writes 1, 2, "a", "b",
        // so the reader knows whether a list exists and how many strings follow.
        if (f_img == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(f_img.size)
            f_img.forEach { parcel.writeString(it) }
        }
        parcel.writeString(f_theme)
        parcel.writeInt(f_user_id)
        parcel.writeString(headPortrait)
        parcel.writeInt(id)
        parcel.writeInt(isCollect)
        parcel.writeInt(isComment)
        parcel.writeInt(isGood)
        parcel.writeString(time)
        parcel.writeString(userName)
    }

    /**
     * Android finds this object to rebuild HotData instances, and arrays of them, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HotData> {
        override fun createFromParcel(parcel: Parcel): HotData {
            return HotData(parcel)
        }

        override fun newArray(size: Int): Array<HotData?> {
            return arrayOfNulls(size)
        }
    }
}
