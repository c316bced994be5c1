/*
 * Holds one word-book record: name, type, status, picture path, timestamps and its word counts by
 * learning status.
 */
package com.edu.gteach.entity

data class RemData(
    val created_at: String,
    val id: Int,
    val name: String,
    val status: Int,
    val type: Int,
    val pic_path:String,
    val updated_at: String,
    val words_count: Int,
    val words_status_h: Int, //已掌握
    val words_status_m: Int, //学习中
    val words_status_z: Int, //未学习
    val words_wrong_count: Int//生词的数量
)
