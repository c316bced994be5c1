/*
 * Holds one comment with its author's id, name and head_portrait, and parcels it as one int
 * followed by five strings. createFromParcel reads the values back in exactly that order, so both
 * methods must change together.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class Comments(
    val r_user_id: Int,
    val r_content:String,
    val created_at:String,
    val time:String,
    val name:String,
    val head_portrait:String):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(r_user_id)
        parcel.writeString(r_content)
        parcel.writeString(created_at)
        parcel.writeString(time)
        parcel.writeString(name)
        parcel.writeString(head_portrait)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comments> {
        override fun createFromParcel(parcel: Parcel): Comments {
            // Each readString result is asserted with !!, so a parcel whose string slot was
            // written as null makes this throw NullPointerException.
            return Comments(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Comments?> {
            return arrayOfNulls(size)
        }
    }

}
