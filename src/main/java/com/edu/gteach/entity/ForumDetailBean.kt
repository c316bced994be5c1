package com.edu.gteach.entity

/**
 * Post detail response carrying the post's comments.
 */
data class ForumDetailBean(
    val data: DataBean
) {
    data class DataBean(
        val comment: ArrayList<Comments>
    )
}
