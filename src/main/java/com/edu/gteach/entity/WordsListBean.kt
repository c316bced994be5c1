/*
 * A Parcelable code-and-message wrapper, so its WordsData payload must also be Parcelable.
 */
package com.edu.gteach.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WordsListBean(
    val code: Int,
    val data: WordsData,
    val msg: String
) : Parcelable
