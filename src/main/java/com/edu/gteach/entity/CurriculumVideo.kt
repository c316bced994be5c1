/*
 * Holds one curriculum video record, with its paths, timestamps and progress counters, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the thirteen fields
 * into a Parcel, and CREATOR rebuilds an instance through the private Parcel constructor, so both
 * sides must agree on field order.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class CurriculumVideo(
    val created_at: String,
    val curriculum_id: Int,
    val curriculum_video_duration: String,
    val curriculum_video_name: String,
    val curriculum_video_path: String,
    val id: Int,
    val updated_at: String,
    val c_path: String,
    val wrong_count: Int,
    val step: Int,
    val is_end: Int,
    val total_count: Int,
    val score: Int
) : Parcelable {
    /**
     * Fields must be read in exactly the order writeToParcel writes them: strings and ints
     * interleaved; any reorder silently shifts values. A null string fails here with an exception.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    /**
     * The companion is named CREATOR so the Android framework finds it when unparceling; newArray
     * returns null slots for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CurriculumVideo> {
        override fun createFromParcel(parcel: Parcel): CurriculumVideo {
            return CurriculumVideo(parcel)
        }

        override fun newArray(size: Int): Array<CurriculumVideo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes strings and ints in declaration order; the Parcel constructor reads back exactly this
     * sequence, so adding or moving a field means changing both places together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(created_at)
            writeInt(curriculum_id)
            writeString(curriculum_video_duration)
            writeString(curriculum_video_name)
            writeString(curriculum_video_path)
            writeInt(id)
            writeString(updated_at)
            writeString(c_path)
            writeInt(wrong_count)
            writeInt(step)
            writeInt(is_end)
            writeInt(total_count)
            writeInt(score)
        }
    }
}
