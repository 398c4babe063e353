package com.talvatro.tianju.network.param

/**
 * 剧/剧集购买请求参数
 *
 * @property seriesId 剧ID
 * @property episodeId 剧集ID
 */
data class SeriesPurchaseParam(
    val seriesId: String,
    val episodeId: String? = null
)
