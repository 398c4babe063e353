package com.talvatro.tianju.network.bean

/**
 * 打赏榜单中的剧集；rank is null or non-positive when the server leaves it unset.
 */
data class SeriesRewardRankingBean(
    val seriesId: String = "",
    val title: String? = null,
    val description: String? = null,
    val coverUrl: String? = null,
    val type: String? = null,
    val serializationStatus: String? = null,
    val episodeCount: Int = 0,
    val heatValue: Double = 0.0,
    val tags: List<Tag>? = null,
    val rank: Int? = null,
    /** The nickname of the series' creator. */
    val creatorNickName: String? = null,
)
