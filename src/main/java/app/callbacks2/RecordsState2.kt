/*
 * Immutable paging state for a records list: records, first-load and load-more flags, whether more
 * pages exist, and any failed page.
 */
package app.callbacks2

data class RecordsState2(
    val records: List<Any?> = emptyList(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val failedPage: Int? = null,
) {
    override fun toString(): String =
        "State(records=$records, loading=$loading, loadingMore=$loadingMore, hasMore=$hasMore, failedPage=$failedPage)"
}
