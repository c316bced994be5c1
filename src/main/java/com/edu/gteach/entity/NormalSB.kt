package com.edu.gteach.entity

// 通用
data class NormalSB(
    val data: String,
    val code: Int,
    val msg: String
)
