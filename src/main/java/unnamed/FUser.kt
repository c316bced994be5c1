package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Author of a relation; written inline by [Relation], so CREATOR reads exactly what
 * writeToParcel writes.
 */
data class FUser(
    val id: Int,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FUser> {
        override fun createFromParcel(parcel: Parcel): FUser {
            // A null name becomes "" to fit the non-null property. The read order (id, then name)
            // must stay the same as in writeToParcel.
            return FUser(parcel.readInt(), parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<FUser?> {
            return arrayOfNulls(size)
        }
    }
}
