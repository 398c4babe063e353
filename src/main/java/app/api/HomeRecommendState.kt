/*
 * Immutable state holding a feed snapshot, two loading flags and a nullable failedPage.
 */
package app.api

data class HomeRecommendState(
    val snapshot: HomeRecommendFeedSnapshot,
    val loading: Boolean,
    val loadingMore: Boolean,
    val failedPage: Int?,
)
