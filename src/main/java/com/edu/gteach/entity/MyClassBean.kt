/*
 * Pairs an FnData payload with a status code and message.
 */
package com.edu.gteach.entity

data class MyClassBean(
    val code: Int,
    val data: FnData,
    val msg: String
)
