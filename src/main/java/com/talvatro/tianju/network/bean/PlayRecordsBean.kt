package com.talvatro.tianju.network.bean

/**
 * 播放记录。progress is the last position in seconds; only selected changes.
 */
data class PlayRecordsBean(
    val seriesId: String = "",
    val title: String? = null,
    val coverUrl: String? = null,
    val description: String? = null,
    val type: String? = null,
    val heatValue: Double = 0.0,
    val tags: List<Tag>? = null,
    val watchLastName: String? = null,
    val lastEpisodeId: String? = null,
    val lastEpisodeNumber: Int = 0,
    val lastEpisodeTitle: String? = null,
    val lastPlayTime: String? = null,
    val progress: Int = 0,
    var selected: Boolean = false,
    /** The series' episode count. */
    val episodeCount: Int = 0,
)
