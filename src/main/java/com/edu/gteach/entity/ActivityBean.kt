package com.edu.gteach.entity

/**
 * My activity response: the posts the user took part in and the posts the user wrote, each shaped
 * like [HotData].
 */
data class ActivityBean(
    val code: Int,
    val msg: String,
    val data: DataBean
) {
    data class DataBean(
        val participation: ArrayList<ParticipationBean>,
        val posting: ArrayList<PostingBean>
    ) {
        data class ParticipationBean(
            val doCollect: Int,
            val doComment: Int,
            val doGood: Int,
            val f_content: String?,
            val f_img: ArrayList<String>,
            val f_theme: String?,
            val f_user_id: Int,
            val headPortrait: String?,
            val id: Int,
            val isCollect: Int,
            val isComment: Int,
            val isGood: Int,
            val time: String?,
            val userName: String?
        )

        data class PostingBean(
            val doCollect: Int,
            val doComment: Int,
            val doGood: Int,
            val f_content: String?,
            val f_img: ArrayList<String>,
            val f_theme: String?,
            val f_user_id: Int,
            val headPortrait: String?,
            val id: Int,
            val isCollect: Int,
            val isComment: Int,
            val isGood: Int,
            val time: String?,
            val userName: String?
        )
    }
}
