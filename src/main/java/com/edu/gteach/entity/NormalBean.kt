package com.edu.gteach.entity

// 通用
data class NormalBean(
    val data: ArrayList<String>,
    val code: Int,
    val msg: String
)
