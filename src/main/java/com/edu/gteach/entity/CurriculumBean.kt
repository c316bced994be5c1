/*
 * Wraps a CurriculumData payload with a code and msg, and parcels all three inline with data
 * first.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class CurriculumBean(
    val data: CurriculumData,
    val code: Int,
    val msg: String):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Data is written inline with no length or marker around it, so createFromParcel must read
        // it first, before code and msg.
        data.writeToParcel(parcel, 0)
        parcel.writeInt(code)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurriculumBean> {
        override fun createFromParcel(parcel: Parcel): CurriculumBean {
            return CurriculumBean(
                CurriculumData.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CurriculumBean?> {
            return arrayOfNulls(size)
        }
    }

}
