package com.edu.gteach.entity

/**
 * Order preview for the checkout screen; every field is a string, total included.
 */
data class CheckOrderBean(
    val data: DataBean
) {
    data class DataBean(
        val title: String,
        val content: String,
        val curriculum_teacher: String,
        val user_name: String,
        val user_mobile: String,
        val total: String,
        val pic_img: String
    )
}
