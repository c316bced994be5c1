package com.edu.gteach.entity

/**
 * Payment response; data is the order string handed to the Alipay SDK.
 */
data class PaymentBean(
    val code: Int,
    val msg: String,
    val data: String
)
