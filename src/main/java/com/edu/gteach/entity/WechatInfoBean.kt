package com.edu.gteach.entity

/**
 * WeChat user info answer, used for the channel 2 login.
 */
data class WechatInfoBean(
    val openid: String,
    val nickname: String,
    val headimgurl: String
)
