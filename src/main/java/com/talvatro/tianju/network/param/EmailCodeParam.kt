package com.talvatro.tianju.network.param

/**
 * 发送邮箱验证码；type and captchaVerifyParam are optional.
 */
data class EmailCodeParam(
    val email: String,
    val type: String? = null,
    val captchaVerifyParam: String? = null,
)
