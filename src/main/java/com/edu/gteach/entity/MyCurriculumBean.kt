/*
 * Parcelable wrapper that pairs a MyData payload with a status code and message.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 我的课程
 */
data class MyCurriculumBean(
    val code: Int,
    val data: MyData,
    val msg: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        MyData.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // The nested data is written inline between code and msg, so the Parcel constructor must
        // read it with MyData.CREATOR at exactly that point.
        data.writeToParcel(parcel, 0)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild instances of this wrapper from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MyCurriculumBean> {
        override fun createFromParcel(parcel: Parcel): MyCurriculumBean {
            return MyCurriculumBean(parcel)
        }

        override fun newArray(size: Int): Array<MyCurriculumBean?> {
            return arrayOfNulls(size)
        }
    }
}
