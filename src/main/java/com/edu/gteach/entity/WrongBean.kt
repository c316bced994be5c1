package com.edu.gteach.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Words of a word book split by mastery: unfamiliar (mosheng), vague (mohu) and mastered
 * (zhangwo). DataBean is Parcelable so it can be handed to WrongActivity.
 */
data class WrongBean(
    val code: Int,
    val msg: String,
    val data: DataBean
) {
    @Parcelize
    data class DataBean(
        val mosheng: ArrayList<MoshengBean>,
        val mohu: ArrayList<MohuBean>,
        val zhangwo: ArrayList<ZhangwoBean>
    ) : Parcelable {
        @Parcelize
        data class MoshengBean(
            val name: String,
            val symbol: String,
            val translate: List<String>,
            val example: List<String>,
            val other: List<String>
        ) : Parcelable

        @Parcelize
        data class MohuBean(
            val name: String,
            val symbol: String,
            val translate: List<String>,
            val example: List<String>,
            val other: List<String>
        ) : Parcelable

        @Parcelize
        data class ZhangwoBean(
            val name: String,
            val symbol: String,
            val translate: List<String>,
            val example: List<String>,
            val other: List<String>
        ) : Parcelable
    }
}
