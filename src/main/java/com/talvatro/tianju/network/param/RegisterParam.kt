package com.talvatro.tianju.network.param

/**
 * 手机号注册
 */
data class RegisterParam(
    val countryCode: String,
    val mobile: String,
    val smsCode: String,
    val password: String,
    val inviteCode: String?,
    val deviceId: String,
)
