/*
 * Value holder pairing a feed index and series with an optional episode and progress.
 */
package app.api

data class HomeRecommendAnchor(
    val index: Int,
    val seriesId: String,
    val episodeId: String?,
    val progressMs: Long
)
