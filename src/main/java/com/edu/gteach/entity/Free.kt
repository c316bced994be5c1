/*
 * Describes one course entry: title, teacher, text, photo path, string price, type code, buy and
 * video counts, and timestamps.
 */
package com.edu.gteach.entity

data class Free(
        val buy_count: Int,
        val created_at: String,
        val curriculum_photo_path: String,
        val curriculum_price: String,
        val curriculum_teacher: String,
        val curriculum_text: String,
        val curriculum_title: String,
        val curriculum_type: Int,
        val id: Int,
        val updated_at: String,
        val video_count: Int
)
