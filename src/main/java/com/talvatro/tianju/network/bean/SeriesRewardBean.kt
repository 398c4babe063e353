package com.talvatro.tianju.network.bean

/**
 * 剧集打赏状态：my rank, the ranked users and my own entry.
 */
data class SeriesRewardBean(
    val seriesId: String = "",
    val rank: Int? = null,
    val users: List<SeriesRewardUserBean>? = null,
    val mine: SeriesRewardUserBean? = null,
)
