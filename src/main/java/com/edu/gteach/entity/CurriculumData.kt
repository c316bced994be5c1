/*
 * Groups one Curriculum with its video list and comment list and parcels them as one flat stream:
 * the Curriculum fields, then the video count and videos, then the comment count and comments.
 * createFromParcel walks that stream in the same order and hands each item to its element type's
 * CREATOR. The read and write orders of every element class must therefore stay in step.
 */
package com.edu.gteach.entity

import android.os.Parcel
import android.os.Parcelable

data class CurriculumData(
    val curriculum: Curriculum,
    val list: ArrayList<CurriculumVideo>,
    val comment_list:ArrayList<Comments>
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        curriculum.writeToParcel(parcel, 0)
        parcel.writeInt(list.size)
        for (x in list)
            x.writeToParcel(parcel, 0)
        parcel.writeInt(comment_list.size)
        for (x in comment_list)
            x.writeToParcel(parcel,0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurriculumData> {
        override fun createFromParcel(parcel: Parcel): CurriculumData {
            val curriculum = Curriculum.createFromParcel(parcel)

            // each list is read as its size followed by its items
            val list: ArrayList<CurriculumVideo>
            parcel.readInt().let {
                // ArrayList(it) only presizes capacity. The list stays empty until the loop adds
                // it items, so a count of 0 yields an empty list.
                list = ArrayList(it)
                for (i in 0 until it){
                    list.add(CurriculumVideo.createFromParcel(parcel))
                }
            }
            val  comment_list: ArrayList<Comments>
            parcel.readInt().let {
                comment_list = ArrayList(it)
                for (y in 0 until it){
                    comment_list.add(Comments.createFromParcel(parcel))
                }
            }
            return CurriculumData(
                curriculum,list,comment_list
            )
        }

        override fun newArray(size: Int): Array<CurriculumData?> {
            return arrayOfNulls(size)
        }
    }

}
