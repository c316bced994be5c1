/*
 * Carries a response code, a list of HotData and an optional message through a Parcel.
 * createFromParcel must read the fields back in the same order that writeToParcel writes them, or
 * every later field is misread.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class HotBean(val code: Int,
                   val data: ArrayList<HotData>,
                   val msg: String?) : Parcelable {

    override fun describeContents() = 0

    // Layout: code, list size, each HotData, msg
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(code)
        writeInt(data.size)
        data.forEach {
            // Items are written inline, so HotData.CREATOR must read back exactly what each one
            // writes.
            it.writeToParcel(dest, 0)
        }
        writeString(msg)
    }

    class Creator : Parcelable.Creator<HotBean> {

        override fun createFromParcel(source: Parcel): HotBean {
            val code = source.readInt()
            val size = source.readInt()
            val list = ArrayList<HotData>(size)
            // With size 0 the loop never runs and the list stays empty.
            var count = size
            // Reads exactly size items.
            while (count != 0) {
                list.add(HotData.CREATOR.createFromParcel(source))
                count--
            }
            val msg = source.readString()
            return HotBean(code, list, msg)
        }

        override fun newArray(size: Int): Array<HotBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotBean> = Creator()
    }
}
