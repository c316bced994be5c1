package com.edu.gteach.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so every Y element in list must also be Parcelable.
 */
@Parcelize
data class WordsData(
    val list: ArrayList<Y>,
    val step: String
) : Parcelable
