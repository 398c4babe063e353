package com.talvatro.tianju.network.param

/**
 * 更新用户资料请求参数
 */
data class UpdateProfileParam(
    val nickname: String? = null,
    val signature: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val avatarId: String? = null
)
