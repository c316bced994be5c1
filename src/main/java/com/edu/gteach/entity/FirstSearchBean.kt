package com.edu.gteach.entity

/**
 * Course search result; curriculum_price is a string and "0.00" means free.
 */
data class FirstSearchBean(
    val code: Int,
    val msg: String,
    val data: List<DataBean>
) {
    data class DataBean(
        val id: Int,
        val curriculum_title: String,
        val curriculum_text: String,
        val curriculum_teacher: String,
        val curriculum_price: String,
        val curriculum_photo_path: String
    )
}
