package com.talvatro.tianju.network.param

/**
 * 邮箱设置新密码
 */
data class EmailSetPasswordParam(
    val email: String,
    val emailCode: String,
    val newPassword: String,
)
