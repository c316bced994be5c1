package com.edu.gteach.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so every Word element in list must also be Parcelable.
 */
@Parcelize
data class WordsData(
    val list: ArrayList<Word>,
    val step: String
) : Parcelable
