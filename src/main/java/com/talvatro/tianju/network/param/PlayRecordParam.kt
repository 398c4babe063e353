package com.talvatro.tianju.network.param

/**
 * 上传播放记录：progress is the position in seconds.
 */
data class PlayRecordParam(
    val episodeId: String,
    val duration: Int,
    val progress: Int,
    val seriesId: String,
)
