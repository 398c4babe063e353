package com.talvatro.tianju.network.bean

/**
 * 登录结果。isBlankPassword 1 means the account has no password yet.
 */
data class LoginBean(
    val token: String = "",
    val userId: String = "",
    val username: String = "",
    val mobile: String? = null,
    val language: String? = null,
    val inviteCode: String? = null,
    val isBlankPassword: Int = 0,
)
