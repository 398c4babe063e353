package com.talvatro.tianju.network.bean

/**
 * 剧集详情：剧集信息、创作者与分集列表。
 */
data class SeriesDetails(
    val seriesVo: SeriesVo = SeriesVo(),
    val creatorUserProfileVo: UserInfoBean? = null,
    val episodes: List<SeriesEpisodeList> = emptyList(),
)
