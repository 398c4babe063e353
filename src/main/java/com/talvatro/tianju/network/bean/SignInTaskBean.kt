package com.talvatro.tianju.network.bean

/**
 * 签到任务。A task with watchStages is complete when every stage is.
 */
data class SignInTaskBean(
    val taskName: String = "",
    /** Which task this is, e.g. "viewVideo" for the watch-time task. */
    val taskCode: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val pointsNum: Int = 0,
    val todayWatchTime: Int = 0, // 分钟
    val isComplete: Boolean = false,
    val watchStages: List<WatchStagesBean>? = null,
)
