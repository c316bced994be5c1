/*
 * Holds one banner record and converts it to and from an Android Parcel by writing and reading its
 * five fields in one fixed order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class Banner(
    val created_at: String,
    val id: Int,
    val img_path: String,
    val updated_at: String,
    val url: String
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel, so changing one requires
     * changing the other.
     */
    override fun writeToParcel(parcel : Parcel, flags : Int) {
        with(parcel) {
            writeString(created_at)
            writeInt(id)
            writeString(img_path)
            writeString(updated_at)
            writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel : Parcel): Banner {
            // Reads fields in write order; any string that comes back null is replaced with empty,
            // so null is never restored.
            return Banner(
                    parcel.readString() ?: "", parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: ""
            )
        }

        override fun newArray(size : Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }
}
