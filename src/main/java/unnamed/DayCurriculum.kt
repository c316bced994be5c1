/*
 * Holds one curriculum record (counts, text, price, type flags and timestamps) and converts it to
 * and from a Parcel by writing and reading its eleven fields in declaration order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * curriculum_price is the only nullable field, so a null price survives a round trip, while every
 * other string read back as null becomes empty.
 */
data class DayCurriculum(
        val buy_count: Int,
        val created_at: String,
        val curriculum_photo_path: String,
        val curriculum_price: String?,
        val curriculum_teacher: String,
        val curriculum_text: String,
        val curriculum_title: String,
        val curriculum_type: Int,
        val id: Int,
        val is_comment: Int,
        val updated_at: String
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ints and Strings are interleaved, and the reader must use the same sequence; otherwise a
     * value such as curriculum_type would be read from the wrong slot.
     */
    override fun writeToParcel(parcel : Parcel, flags : Int) {
        with(parcel) {
            writeInt(buy_count)
            writeString(created_at)
            writeString(curriculum_photo_path)
            writeString(curriculum_price)
            writeString(curriculum_teacher)
            writeString(curriculum_text)
            writeString(curriculum_title)
            writeInt(curriculum_type)
            writeInt(id)
            writeInt(is_comment)
            writeString(updated_at)
        }
    }

    companion object CREATOR : Parcelable.Creator<DayCurriculum> {
        override fun createFromParcel(parcel : Parcel): DayCurriculum {
            // Reads one Int, six Strings, three Ints and one String, matching the write order
            // exactly.
            return DayCurriculum(
                    parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "",
                    parcel.readString(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readString() ?: ""
            )
        }

        /**
         * Supplies a null-filled array of the requested size for the Parcelable framework.
         */
        override fun newArray(size : Int): Array<DayCurriculum?> {
            return arrayOfNulls(size)
        }
    }
}
