/*
 * Immutable state of a paged series feed: the loaded records, where the next page starts and a
 * saved anchor for the viewing position. appendPage builds the next snapshot from a page response,
 * while withAnchorAt and findAnchorIndex store the anchor and find it again in the current
 * records.
 */
package app.feed

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

data class FeedSnapshot(
    val records: List<SeriesListBean>,
    val nextPage: Int,
    val pageNonce: String?,
    val total: Int,
    val hasMore: Boolean,
    val anchor: WatchProgress?,
) {
    /**
     * The stored index is tried first, then the first matching record, so an anchor saved at index
     * 4 is still found at index 2 if earlier records were removed; null when nothing matches.
     */
    fun findAnchorIndex(): Int? {
        val exactAnchor = anchor
        if (exactAnchor == null) {
            return null
        }
        val exact = records.getOrNull(exactAnchor.index)
        if (exact != null && exactAnchor.matches(exact)) {
            return exactAnchor.index
        }
        val fallback =
            records.indexOfFirst { item ->
                exactAnchor.matches(item)
            }
        if (fallback >= 0) {
            return fallback
        } else {
            return null
        }
    }

    fun withAnchorAt(index: Int, offset: Long): FeedSnapshot {
        val item = records.getOrNull(index) ?: return this
        return copy(
            anchor =
                WatchProgress(
                    index = index,
                    offset = offset,
                    seriesId = item.seriesId,
                    episodeId = item.recommendedEpisode?.episodeId,
                )
        )
    }

    /**
     * Returns this unchanged when every record is already a SeriesListBean; otherwise the records
     * are replaced by what RecommendParser produces.
     */
    fun normalized(): FeedSnapshot {
        val rawRecords: List<Any?> = records
        val normalizedRecords = RecommendParser.parseSeriesList(rawRecords)
        if (rawRecords.all { it is SeriesListBean }) {
            return this
        }
        return copy(records = normalizedRecords)
    }

    /**
     * Page 1 replaces the records and clears the anchor; later pages append to them. A blank nonce
     * counts as absent and falls back to the previous nonce, except on refresh. hasMore needs a
     * non-empty page and fewer records than total: with total 25, 20 records held and 5 returned,
     * 25 < 25 ends paging, and a missing total counts as 0, which also ends it.
     */
    fun appendPage(response: BasePageResponse<*>?, page: Int): FeedSnapshot {
        val isRefresh = page == 1
        val pageItems = response?.rows?.let(RecommendParser::parseSeriesList).orEmpty()
        val currentItems = RecommendParser.parseSeriesList(records)
        val updatedItems = if (isRefresh) pageItems else currentItems + pageItems
        val pageNonce =
            response?.pageNonce?.ifBlank {
                null
            } ?: if (isRefresh) {
                null
            } else {
                this.pageNonce
            }
        val total = response?.total ?: 0
        return FeedSnapshot(
            records = updatedItems,
            nextPage = page + 1,
            pageNonce = pageNonce,
            total = total,
            hasMore = pageItems.isNotEmpty() && updatedItems.size < (response?.total ?: 0),
            anchor = if (isRefresh) null else anchor,
        )
    }

    override fun toString(): String {
        return "HomeRecommendFeedSnapshot(records=" + records + ", nextPage=" + nextPage + ", pageNonce=" + pageNonce +
            ", total=" + total + ", hasMore=" + hasMore + ", anchor=" + anchor + ")"
    }

    companion object {
        /**
         * Requires the same seriesId; the episode is compared only when the anchor stored one.
         */
        private fun WatchProgress.matches(item: SeriesListBean): Boolean {
            if (item.seriesId != seriesId) {
                return false
            }
            if (episodeId != null && item.recommendedEpisode?.episodeId != episodeId) {
                return false
            }
            return true
        }
    }
}
