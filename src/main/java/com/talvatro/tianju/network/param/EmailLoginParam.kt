package com.talvatro.tianju.network.param

/**
 * 邮箱验证码登录
 */
data class EmailLoginParam(
    val email: String,
    val emailCode: String,
)
