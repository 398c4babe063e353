package com.talvatro.tianju.network.param

/**
 * 邮箱重置密码请求参数
 *
 * @property newPassword 新密码
 * @property emailCode 邮箱验证码
 */
data class UpdatePasswordByEmailParam(
    val newPassword: String,
    val emailCode: String
)
