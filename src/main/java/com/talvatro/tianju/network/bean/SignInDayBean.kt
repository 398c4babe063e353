package com.talvatro.tianju.network.bean

/**
 * One day of the sign-in calendar.
 */
data class SignInDayBean(
    val day: Int = 0,
    val points: Int = 0,
    val signed: Boolean = false,
    val isNextReward: Boolean = false,
)
