/*
 * Carries three optional MyCurriculum lists (all, free, no_free) across an Android Parcel.
 * writeToParcel writes the lists in that order, and the Parcel constructor reads them back in the
 * same order. Both must change together, or the fields shift. CREATOR is the entry point the
 * framework calls to rebuild instances.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class MyData(
    val all: ArrayList<MyCurriculum>?,
    val free: ArrayList<MyCurriculum>?,
    val no_free: ArrayList<MyCurriculum>?
) : Parcelable {
    // Each list is stored as a presence flag, then its size and its elements
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // The size is read only after a nonzero flag. A two-item list reads as 1, 2, then two
            // elements, while a null list consumes a single 0.
            val size = parcel.readInt()
            ArrayList<MyCurriculum>(size).apply {
                // Each element must consume exactly the bytes it wrote, or every later list and
                // flag is read from the wrong offset.
                repeat(size) { add(MyCurriculum.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<MyCurriculum>(size).apply {
                repeat(size) { add(MyCurriculum.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<MyCurriculum>(size).apply {
                repeat(size) { add(MyCurriculum.CREATOR.createFromParcel(parcel)) }
            }
        } else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This block order of all, then free, then no_free must match the constructor's argument
        // order.
        if (all != null) {
            parcel.writeInt(1)
            parcel.writeInt(all.size)
            for (item in all) {
                // Elements are written inline with flags 0, so MyCurriculum.CREATOR must read
                // exactly what this writes.
                item.writeToParcel(parcel, 0)
            }
        } else {
            // An empty list writes 1 and 0 but null writes only 0, so the reader can tell empty
            // from null.
            parcel.writeInt(0)
        }
        if (free != null) {
            parcel.writeInt(1)
            parcel.writeInt(free.size)
            for (item in free) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (no_free != null) {
            parcel.writeInt(1)
            parcel.writeInt(no_free.size)
            for (item in no_free) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyData> = object : Parcelable.Creator<MyData> {
            override fun createFromParcel(parcel: Parcel): MyData {
                return MyData(parcel)
            }

            // The framework fills the array of nulls when unparcelling arrays of MyData.
            override fun newArray(size: Int): Array<MyData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
