package com.edu.gteach.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Questions of an exercise set or a video, with the user's end and purchase flags; Parcelable so
 * the whole response can be handed to RichActivity. answers3 and answers4 may be missing.
 */
@Parcelize
data class ExerciseListBean(
    val code: Int,
    val msg: String,
    val data: DataBean
) : Parcelable {
    @Parcelize
    data class DataBean(
        val is_end: Int,
        val is_buy: Int,
        val list: List<ListBean>
    ) : Parcelable {
        @Parcelize
        data class ListBean(
            val topic_content: String,
            val answers: List<AnswersBean>
        ) : Parcelable {
            @Parcelize
            data class AnswersBean(
                val answers1: String,
                val answers2: String,
                val answers3: String?,
                val answers4: String?,
                val true_answer: String
            ) : Parcelable
        }
    }
}
