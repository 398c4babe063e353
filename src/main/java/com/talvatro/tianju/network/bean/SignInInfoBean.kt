package com.talvatro.tianju.network.bean

/**
 * 签到信息
 */
data class SignInInfoBean(
    val pointsDescription: String? = null,
    val pointsBalance: Long = 0,
    val currentContinuousDays: Int = 0,
    val daysToNextReward: Int = 0,
    val nextRewardPoints: Int = 0,
    val signInDays: List<SignInDayBean> = emptyList(),
)
