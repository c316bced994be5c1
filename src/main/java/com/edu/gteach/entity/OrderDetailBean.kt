/*
 * Response wrapper that pairs a code and msg with one Data payload.
 */
package com.edu.gteach.entity

data class OrderDetailBean(
    val code: Int,
    val data: Data,
    val msg: String
)
