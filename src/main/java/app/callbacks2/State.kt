/*
 * An immutable list snapshot; its defaults describe an empty, idle list with no error.
 */
package app.callbacks2

data class State<T>(
    val records: List<T> = emptyList(),
    val loading: Boolean = false,
    val hasMore: Boolean = false,
    val failedPage: Int? = null,
    val error: String? = null,
)
