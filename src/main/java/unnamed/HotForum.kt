/*
 * Holds one forum post record so it can be passed between Android components as a Parcel.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * that same order, so both lists must change together. CREATOR is the entry point the framework
 * uses to rebuild instances and arrays. The nested relation is stored inline through its own
 * parceling code.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class HotForum(
    val created_at: String,
    val f_content: String,
    val f_img: ArrayList<String>,
    val headPortrait: String?,
    val userName: String?,
    val f_theme: String,
    val f_user_id: Int,
    val id: Int,
    val is_comment: Int,
    val relation: Relation
,val doCollect: Int
,val doComment: Int
,val doGood: Int
,val isCollect: Int?
,val isComment: Int?
,val isGood: Int?,
    val time: String?,
    val updated_at: String
) : Parcelable {
    /**
     * Each read must match the write order exactly; the !! reads throw NullPointerException if a
     * non-null string field comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        Relation.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if(parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // Reached only when the presence flag just read is nonzero; with a flag of 0 no value
            // follows, so the next read already belongs to time.
            parcel.readInt()
        } else {
            null
        },
        parcel.readString(),
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(created_at)
        parcel.writeString(f_content)
        parcel.writeStringList(f_img)
        parcel.writeString(headPortrait)
        parcel.writeString(userName)
        parcel.writeString(f_theme)
        parcel.writeInt(f_user_id)
        parcel.writeInt(id)
        parcel.writeInt(is_comment)
        // Written inline with flags 0 at this exact position so the constructor can rebuild it
        // with Relation.CREATOR between is_comment and doCollect.
        relation.writeToParcel(parcel, 0)
        parcel.writeInt(doCollect)
        parcel.writeInt(doComment)
        parcel.writeInt(doGood)
        // A nullable Int is stored as a presence flag plus its value: isCollect = 3 writes 1 then
        // 3, while null writes only 0, leaving the stream one Int shorter.
        if (isCollect != null) {
            parcel.writeInt(1)
            parcel.writeInt(isCollect)
        } else {
            parcel.writeInt(0)
        }
        if (isComment != null) {
            parcel.writeInt(1)
            parcel.writeInt(isComment)
        } else {
            parcel.writeInt(0)
        }
        if (isGood != null) {
            parcel.writeInt(1)
            parcel.writeInt(isGood)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(time)
        parcel.writeString(updated_at)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HotForum> {
        override fun createFromParcel(parcel: Parcel): HotForum {
            return HotForum(parcel)
        }

        override fun newArray(size: Int): Array<HotForum?> {
            return arrayOfNulls(size)
        }
    }
}
