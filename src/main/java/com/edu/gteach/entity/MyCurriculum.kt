/*
 * Holds a course record, including a mutable is_comment flag and viewing counters, and implements
 * Parcelable by hand. writeToParcel writes the fourteen fields in constructor order. CREATOR reads
 * them back in the same order with matching int and string types. Any field that is added, removed
 * or moved must change both places together.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class MyCurriculum(
    val id:Int,
    var is_comment:Int,
    val curriculum_title:String,
    val curriculum_text:String,
    val curriculum_teacher:String,
    val curriculum_photo_path:String,
    val curriculum_price: String,
    val curriculum_type: Int,
    val buy_count: Int,
    val updated_at: String,
    val created_at: String,
    val video_count: Int,
    val look_num: Int,
    val look_day:Int
): Parcelable {
    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(is_comment)
        dest.writeString(curriculum_title)
        dest.writeString(curriculum_text)
        dest.writeString(curriculum_teacher)
        dest.writeString(curriculum_photo_path)
        dest.writeString(curriculum_price)
        dest.writeInt(curriculum_type)
        dest.writeInt(buy_count)
        dest.writeString(updated_at)
        dest.writeString(created_at)
        dest.writeInt(video_count)
        dest.writeInt(look_num)
        dest.writeInt(look_day)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyCurriculum> = object : Parcelable.Creator<MyCurriculum> {
            // Every string read is asserted non-null with !!, so a parcel holding a null string
            // throws when read.
            override fun createFromParcel(source: Parcel): MyCurriculum = MyCurriculum(
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
            // Used by the framework to size arrays when unparcelling lists of MyCurriculum.
            override fun newArray(size: Int): Array<MyCurriculum?> = arrayOfNulls(size)
        }
    }
}
