/*
 * Holds one user's collected flag and collection count for one series.
 */
package app.comment

data class CollectionChange(
    val user: String,
    val seriesId: String,
    val collected: Boolean,
    val count: Int
)
