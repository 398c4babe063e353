package com.talvatro.tianju.network.param

/**
 * 剧曝光记录
 *
 * @property seriesId 剧 ID
 * @property sceneKey 场景名
 * @property displayTime 展示时间
 */
data class SeriesExposureRecord(
    val seriesId: Long,
    val sceneKey: String,
    val displayTime: String
)
