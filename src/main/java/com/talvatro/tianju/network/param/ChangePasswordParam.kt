package com.talvatro.tianju.network.param

/**
 * 修改密码：the current password and the new one.
 */
data class ChangePasswordParam(
    val oldPassword: String,
    val newPassword: String,
)
