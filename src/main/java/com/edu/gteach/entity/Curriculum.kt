/*
 * Carries one course record as a Parcelable so it can be passed between Android components:
 * purchase and comment flags, price, teacher, text, title, type and product id. CurriculumData
 * writes and reads it at the head of its own parcel, so the order here also fixes where that
 * class's two lists start.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class Curriculum(
    val is_buy:Int,
    val buy_count:Int,
    val created_at:String,
    val curriculum_photo_path:String,
    val curriculum_price:String,
    val curriculum_teacher:String,
    val curriculum_text:String,
    val curriculum_title:String,
    val curriculum_type:Int,
    val id:Int,
    val is_comment:Int,
    val product_id:String,
    val updated_at:String
):Parcelable{
    /**
     * The parcel holds no field names, only this sequence of two ints, six strings and three
     * ints, then two strings; createFromParcel must read the same types in the same positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(is_buy)
        parcel.writeInt(buy_count)
        parcel.writeString(created_at)
        parcel.writeString(curriculum_photo_path)
        parcel.writeString(curriculum_price)
        parcel.writeString(curriculum_teacher)
        parcel.writeString(curriculum_text)
        parcel.writeString(curriculum_title)
        parcel.writeInt(curriculum_type)
        parcel.writeInt(id)
        parcel.writeInt(is_comment)
        parcel.writeString(product_id)
        parcel.writeString(updated_at)
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Curriculum> {
        override fun createFromParcel(parcel: Parcel): Curriculum {
            // Arguments follow the constructor order, which matches the write order. Reading a
            // string where an int was written would shift every later field. Each !! throws
            // NullPointerException if a string slot holds null.
            return Curriculum(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Curriculum?> {
            return arrayOfNulls(size)
        }
    }

}
