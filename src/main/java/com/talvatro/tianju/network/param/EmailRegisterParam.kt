package com.talvatro.tianju.network.param

/**
 * 邮箱注册
 */
data class EmailRegisterParam(
    val email: String,
    val emailCode: String,
    val password: String,
    val deviceId: String,
)
