/*
 * Wraps the login result data together with a status code and message.
 */
package com.edu.gteach.entity

data class LoginBean(
    val data: LoginData,
    val code: Int,
    val msg: String
)
