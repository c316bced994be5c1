package com.edu.gteach.entity

/**
 * The user's collected posts; each entry is shaped like [HotData].
 */
data class TreasureBean(
    val code: Int,
    val msg: String,
    val data: ArrayList<DataBean>
) {
    data class DataBean(
        val doCollect: Int,
        val doComment: Int,
        val doGood: Int,
        val f_content: String?,
        val f_img: ArrayList<String>?,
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
