/*
 * Holds the immutable state of the paged recommendation feed: loaded records, the next page
 * number, the page nonce, the total, and an optional anchor that marks a record to return to.
 * appendPage builds the next snapshot from a server page. findAnchorIndex locates the anchor
 * record.
 */
package app.api

import app.feed.RecommendParser
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

data class HomeRecommendFeedSnapshot(
    val records: List<SeriesListBean>,
    val nextPage: Int,
    val pageNonce: String?,
    val total: Int,
    val hasMore: Boolean,
    val anchor: HomeRecommendAnchor?
) {
    /**
     * Checks the stored index first and scans the whole list only when the record there no longer
     * matches, returning null if none does.
     */
    fun findAnchorIndex(): Int? {
        val target = anchor ?: return null
        records.getOrNull(target.index)
            ?.takeIf { it.matchesAnchor(target) }
            ?.let { return target.index }
        return records.indexOfFirst { it.matchesAnchor(target) }.takeIf { it >= 0 }
    }

    /**
     * A snapshot read back from disk may hold records Gson left as maps; they are parsed into
     * SeriesListBean (bad ones dropped). Returns this unchanged when every record already is one.
     */
    fun normalized(): HomeRecommendFeedSnapshot {
        val rawRecords: List<Any?> = records
        if (rawRecords.all { it is SeriesListBean }) return this
        return copy(records = RecommendParser.parseSeriesList(rawRecords))
    }

    fun appendPage(response: BasePageResponse<SeriesListBean>?, page: Int): HomeRecommendFeedSnapshot {
        val firstPage = page == 1
        val pageRecords = response?.rows ?: emptyList()
        // Page 1 replaces all records and clears the nonce and the anchor, while later pages
        // append and keep them.
        val combined = if (firstPage) pageRecords else records + pageRecords
        return HomeRecommendFeedSnapshot(
            records = combined,
            nextPage = page + 1,
            pageNonce = response?.pageNonce?.takeIf { it.isNotBlank() } ?: if (firstPage) null else pageNonce,
            total = response?.total ?: 0,
            hasMore = pageRecords.isNotEmpty() && combined.size < (response?.total ?: 0),
            anchor = if (firstPage) null else anchor
        )
    }

    private companion object {
        /**
         * An anchor with a null episodeId matches on the series alone.
         */
        fun SeriesListBean.matchesAnchor(target: HomeRecommendAnchor): Boolean {
            return seriesId == target.seriesId &&
                (target.episodeId == null || recommendedEpisode?.episodeId == target.episodeId)
        }
    }
}
