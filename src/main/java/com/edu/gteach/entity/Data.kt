package com.edu.gteach.entity

/**
 * Every field is non-null; price, c_id and user_id are kept as strings, not numbers.
 */
data class Data(
        val c_id: String,
        val c_teacher: String,
        val c_title: String,
        val channel: String,
        val created_at: String,
        val id: Int,
        val order_no: String,
        val price: String,
        val status: String,
        val updated_at: String,
        val user_id: String
)
