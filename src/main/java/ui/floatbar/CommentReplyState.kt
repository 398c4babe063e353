package ui.floatbar

import com.talvatro.tianju.network.bean.CommentListBean

/**
 * The replies of one root comment as its row pages through them: the replies fetched so far
 * (seeded with the preview the comment came with), how many the server counts, how many the row
 * shows, the next page to fetch and whether a fetch is running. Three replies show while collapsed.
 */
class CommentReplyState(
    var totalCount: Int,
    replies: List<CommentListBean>,
) {
    var replies: List<CommentListBean> = replies
        private set

    /** How many of [replies] the row shows. */
    var visibleCount: Int = minOf(COLLAPSED_COUNT, replies.size)

    /** The next page to ask the server for, from 1. */
    var page: Int = 1
        private set

    /** True while a page fetch is running. */
    var loading: Boolean = false

    /** Set when the last page brought nothing new, so paging stops even if the count is off. */
    private var exhausted = false

    /**
     * Adds a fetched page: the server's count is taken over, replies not yet held are appended in
     * order, the next page is counted and every reply held is shown.
     */
    fun addPage(total: Int, rows: List<CommentListBean>?) {
        totalCount = total
        val known = replies.mapTo(HashSet()) { it.commentId }
        val added = rows.orEmpty().filter { known.add(it.commentId) }
        exhausted = added.isEmpty()
        replies = replies + added
        page++
        visibleCount = replies.size
    }

    /** Drops the reply at index (a deleted reply) from those held and returns it. */
    fun removeAt(index: Int): CommentListBean {
        val removed = replies[index]
        replies = replies.filterIndexed { i, _ -> i != index }
        return removed
    }

    /** No more pages to fetch: all counted replies are held, or the last page added none. */
    fun isDone(): Boolean = exhausted || replies.size >= totalCount

    /** The row shows more than the collapsed three and everything held. */
    @get:JvmName("expanded")
    val isExpanded: Boolean
        get() = visibleCount > COLLAPSED_COUNT && visibleCount >= replies.size

    fun isExpanded(): Boolean = isExpanded

    /**
     * Whether every reply is already held, so the row can expand without a fetch; when so, all of
     * them are made visible.
     */
    fun isLoaded(): Boolean {
        if (replies.isEmpty() || replies.size < totalCount) return false
        visibleCount = replies.size
        return true
    }

    private companion object {
        const val COLLAPSED_COUNT = 3
    }
}
