package com.talvatro.tianju.network.bean

/**
 * One stage of a watch task: watch targetSeconds to earn pointsNum.
 */
data class WatchStagesBean(
    val targetSeconds: Int = 0,
    val pointsNum: Int = 0,
    val isComplete: Boolean = false,
)
