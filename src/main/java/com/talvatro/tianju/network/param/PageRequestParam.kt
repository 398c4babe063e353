package com.talvatro.tianju.network.param

/**
 * 分页请求参数, sent as a query map: null fields are left out.
 */
data class PageRequestParam(
    val pageSize: Int = 20,
    val pageNum: Int = 1,
    val type: String? = null,
    val seriesId: String? = null,
    val episodeId: String? = null,
    val contentId: String? = null,
    val creatorUserId: String? = null,
    val contentType: String? = null,
    val keyword: String? = null,
    val search: String? = null,
    val orderByColumn: String? = null,
    // Comment lists: 1 only comments the creator replied to, 0 only the others, null all.
    val filterType: Int? = null,
)
