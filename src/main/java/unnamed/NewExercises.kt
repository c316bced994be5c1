/*
 * Holds one exercise listing so it can be sent between Android components as a Parcel. The Parcel
 * constructor and writeToParcel must list the fields in the same order, and CREATOR rebuilds
 * instances from that stream.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class NewExercises(
    val content: String?,
    val created_at: String?,
    val et_price: String,
    val id: Int,
    val is_index: Int,
    val name: String,
    val pic_path: String,
    val status: Int,
    val type: Int,
    val updated_at: String
) : Parcelable
{
    // content and created_at are read as plain nullable strings, while the other string fields use
    // !!, so a null there throws NullPointerException.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!) {
    }

    // The write order here must match the constructor's read order exactly.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(created_at)
        parcel.writeString(et_price)
        parcel.writeInt(id)
        parcel.writeInt(is_index)
        parcel.writeString(name)
        parcel.writeString(pic_path)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewExercises> {
        override fun createFromParcel(parcel: Parcel): NewExercises {
            return NewExercises(parcel)
        }

        override fun newArray(size: Int): Array<NewExercises?> {
            return arrayOfNulls(size)
        }
    }
}
