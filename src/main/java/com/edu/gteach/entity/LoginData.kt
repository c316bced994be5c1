/*
 * Holds one user's login fields; the nullable-typed ones may be absent, and the rest must be
 * supplied.
 */
package com.edu.gteach.entity

data class LoginData(
    val channel: Any,
    val created_at: String,
    val free_time: String?,
    val head_portrait: String,
    val id: Int,
    val login_at: String,
    val nick_name: String?,
    val openid: String,
    val sex: String,
    val updated_at: String,
    val user_name: String?,
    val phone:String?,
    val is_vip:Int
)
