package com.talvatro.tianju.network.bean

/**
 * 版本更新信息。isForceUpdate is 1 for a forced update.
 */
data class AppUpdateInfoBean(
    val versionNum: Int = 0,
    val versionName: String = "",
    val releaseNotes: String = "",
    val downloadUrl: String = "",
    val isForceUpdate: Int = 0,
)
