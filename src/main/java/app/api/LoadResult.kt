/*
 * Holds a loaded episode cache page, an error flag and a source label.
 */
package app.api

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

data class LoadResult(
    val page: HomeEpisodeCacheBean,
    val hasError: Boolean,
    val source: String
)
