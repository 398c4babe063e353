package com.talvatro.tianju.network.bean

/**
 * 签到结果
 */
data class DoSignInBean(
    val totalPoints: Int = 0,
    val currentContinuousDays: Int = 0,
)
