package com.talvatro.tianju.network.bean

/**
 * 关注/粉丝列表中的用户。workNum is null when the list does not report works.
 */
data class FollowerUserBean(
    val userId: Long = 0,
    val username: String? = null,
    val nickname: String = "",
    val avatar: String? = null,
    val signature: String? = null,
    val fansCount: Int = 0,
    val workNum: Int? = null,
    val isFollowing: Boolean = false,
)
