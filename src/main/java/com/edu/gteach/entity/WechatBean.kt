package com.edu.gteach.entity

/**
 * WeChat OAuth token answer; only the token and openid are read.
 */
data class WechatBean(
    val access_token: String,
    val openid: String
)
