/*
 * Response wrapper that pairs a code and msg with a list of OrderData rows.
 */
package com.edu.gteach.entity

data class OrderListBean(
    val code: Int,
    val data: ArrayList<OrderData>,
    val msg: String
)
