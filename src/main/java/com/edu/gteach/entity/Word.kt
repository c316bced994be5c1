/*
 * Holds one vocabulary entry, with its symbol, translations, examples and other strings, and makes
 * it Parcelable. Each of the three lists is stored as a count followed by that many strings, and
 * the Parcel constructor reads fields back in the same order writeToParcel writes them.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class Word(
    val created_at: String,
    val example: ArrayList<String>,
    val id: Int,
    val name: String,
    val other: ArrayList<String>,
    val symbol: String,
    val translate: ArrayList<String>,
    val type: Int,
    val updated_at: String
) : Parcelable {
    /**
     * Named arguments are evaluated in the order written here, not in parameter order, so this
     * listing is what fixes the read sequence.
     */
    private constructor(parcel: Parcel) : this(
        created_at = parcel.readString()!!,
        example = ArrayList<String>().apply {
            // The count is read once when the range is built, before any element; a count of 0
            // yields an empty list.
            for (i in 0 until parcel.readInt()) {
                add(parcel.readString()!!)
            }
        },
        id = parcel.readInt(),
        name = parcel.readString()!!,
        other = ArrayList<String>().apply {
            for (i in 0 until parcel.readInt()) {
                add(parcel.readString()!!)
            }
        },
        symbol = parcel.readString()!!,
        translate = ArrayList<String>().apply {
            for (i in 0 until parcel.readInt()) {
                add(parcel.readString()!!)
            }
        },
        type = parcel.readInt(),
        updated_at = parcel.readString()!!,
    )

    override fun describeContents() = 0

    /**
     * Each list's size goes just before its elements, so a two-item translate writes 2 and then
     * both strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(created_at)
        dest.writeInt(example.size)
        example.forEach { dest.writeString(it) }
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(other.size)
        other.forEach { dest.writeString(it) }
        dest.writeString(symbol)
        dest.writeInt(translate.size)
        translate.forEach { dest.writeString(it) }
        dest.writeInt(type)
        dest.writeString(updated_at)
    }

    companion object CREATOR : Parcelable.Creator<Word> {
        override fun createFromParcel(parcel: Parcel) = Word(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Word?>(size)
    }
}
