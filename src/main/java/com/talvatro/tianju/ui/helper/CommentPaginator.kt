/*
 * Keeps comments unique by commentId and tracks how many are visible against a limit that starts
 * at the reported total. appendPage merges each backend page and may tighten that limit. showMore
 * grows the visible count by five, and returns false when doing so needs rows that are not loaded
 * yet.
 */
package com.talvatro.tianju.ui.helper

import com.talvatro.tianju.network.bean.CommentListBean

/**
 * Maintains a deduplicated comment list and expands the visible slice only
 * when another backend page has actually been loaded.
 */
class CommentPaginator(
    totalCount: Int,
    preview: List<CommentListBean>
) {
    val comments: MutableList<CommentListBean> = preview
        .distinctBy { it.commentId }
        .toMutableList()
    var totalLimit: Int = totalCount.coerceAtLeast(0)
        private set
    /**
     * With more than three comments in total, at most three preview rows show first: a total of 10
     * with 5 previews gives 3.
     */
    var shownCount: Int = if (totalLimit > 3) minOf(3, comments.size) else comments.size
        private set
    var pageCount: Int = 1
        private set
    var hasNoMore: Boolean = false
        private set
    var loaded: Boolean = false

    /**
     * Appends [rows] to the list, skipping comments that are already present,
     * and recomputes the limit. The first appended page replaces the preview.
     * Short pages, pages that only contain duplicates or reaching [serverLimit]
     * stop further expansion.
     */
    fun appendPage(serverLimit: Int, rows: List<CommentListBean>) {
        // The first page replaces the preview, so preview rows appear again only if the backend
        // returns them.
        if (pageCount == 1) comments.clear()

        val existingIds = comments.mapTo(mutableSetOf()) { it.commentId }
        val newComments = rows
            .filter { existingIds.add(it.commentId) }
        comments += newComments
        pageCount++

        hasNoMore = rows.size < 5 || newComments.isEmpty() || comments.size >= serverLimit
        totalLimit = if (hasNoMore) comments.size else serverLimit.coerceAtLeast(comments.size)
    }

    /** Expands by one local page if the canonical list already contains it. */
    fun showMore(): Boolean {
        val nextVisibleCount = minOf(shownCount + 5, totalLimit)
        if (comments.size < nextVisibleCount && !hasNoMore) return false
        shownCount = minOf(nextVisibleCount, comments.size)
        return true
    }

    /** Whether the current limit has been exhausted. */
    val isAllShown: Boolean
        get() = shownCount > 0 && (totalLimit - shownCount).coerceAtLeast(0) == 0
}
