package app.feed

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

/** 推荐流单页请求结果。 */
private data class LoadResult(
    val page: HomeEpisodeCacheBean,
    val hasError: Boolean,
    val source: String
)
