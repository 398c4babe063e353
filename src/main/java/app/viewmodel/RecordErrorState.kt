/*
 * Immutable list state like RecordState, without a load-more flag and with an optional error
 * message.
 */
package app.viewmodel

data class RecordErrorState(
    val records: List<Any?> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = false,
    val failedPage: Int? = null,
    val error: String? = null,
) {
    override fun toString(): String =
        "State(records=$records, loading=$loading, hasMore=$hasMore, failedPage=$failedPage, error=$error)"
}
