package com.talvatro.tianju.network.bean

/**
 * 用户信息。Balances arrive as decimal text; counts default to zero.
 */
data class UserInfoBean(
    val userId: String? = null,
    val username: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val signature: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val countryCode: String? = null,
    val gender: Int? = null, // 0未知 1男 2女
    /** The label of the gender last picked on the edit-profile screen, kept beside its code. */
    val genderStr: String? = null,
    val birthday: String? = null,
    val inviteCode: String? = null,
    val isCreator: Int = 0, // 是否创作者 0否 1是
    val isFollow: Int? = null, // 是否关注 0否 1是
    val followCount: Int = 0,
    val fansCount: Int = 0,
    val likeCount: Int = 0,
    val playNumCount: Int = 0,
    val workNum: Int = 0,
    val commentNumCount: Int = 0,
    val coinsBalance: String? = null,
    val pointsBalance: String? = null,
    val commissionBalance: String? = null,
    val commissionCount: String? = null,
)
