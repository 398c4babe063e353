/*
 * Immutable snapshot of a paged record list: current records, whether a first load or a load-more
 * is running, whether more pages remain, and which page failed.
 */
package app.viewmodel

data class RecordState(
    val records: List<Any?> = emptyList(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val failedPage: Int? = null,
) {
    override fun toString(): String =
        "State(records=$records, loading=$loading, loadingMore=$loadingMore, hasMore=$hasMore, failedPage=$failedPage)"
}
