/*
 * Carries a record of counters, content strings and a nested FUser, and flattens it into an
 * Android Parcel one field at a time. CREATOR rebuilds it by reading the fields back in exactly
 * the same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class Relation(
    val c_id: String?,
    val created_at: String,
    val doCollect: Int,
    val doComment: Int,
    val doGood: Int,
    val f_user: FUser,
    val id: Int,
    val is_index: Int,
    val r_content: String,
    val r_f_id: Int,
    val r_img: String?,
    val r_type: Int,
    val r_user_id: Int,
    val updated_at: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(c_id)
            writeString(created_at)
            writeInt(doCollect)
            writeInt(doComment)
            writeInt(doGood)
            // FUser's fields are written inline, with no class header, so the reader must call
            // FUser.CREATOR at this same position.
            f_user.writeToParcel(parcel,0)
            writeInt(id)
            writeInt(is_index)
            writeString(r_content)
            writeInt(r_f_id)
            writeString(r_img)
            writeInt(r_type)
            writeInt(r_user_id)
            writeString(updated_at)
        }
    }

    /**
     * Each read must match writeToParcel's order and type, or every later field shifts.
     */
    companion object CREATOR : Parcelable.Creator<Relation>{
        override fun createFromParcel(source: Parcel): Relation {
            return source.run {
                // Only c_id and r_img may be null. The other strings use !! because writeToParcel
                // writes them from non-null properties.
                Relation(
                    readString(),
                    readString()!!,
                    readInt(),
                    readInt(),
                    readInt(),
                    FUser.CREATOR.createFromParcel(this),
                    readInt(),
                    readInt(),
                    readString()!!,
                    readInt(),
                    readString(),
                    readInt(),
                    readInt(),
                    readString()!!
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Relation?> {
            return arrayOfNulls(size)
        }

    }
}
