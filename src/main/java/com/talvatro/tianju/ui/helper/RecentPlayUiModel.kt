/*
 * Describes one recent-play entry for the home card: series, episode, cover, title, progress,
 * content type, duration and update time.
 */
package com.talvatro.tianju.ui.helper

/**
 * fromLocal marks an entry as not remote; equality and copy cover all ten fields.
 */
data class RecentPlayUiModel(
    val seriesId: String,
    val episodeId: String,
    val coverUrl: String,
    val title: String,
    val episodeNumber: Int,
    val progressSec: Int,
    val contentType: String,
    val durationSec: Double?,
    val updatedAt: Long,
    val fromLocal: Boolean = false
) {
    /**
     * A caller that leaves out type and duration gets contentType "manju" and a null durationSec,
     * while fromLocal still defaults to false.
     */
    constructor(
        seriesId: String,
        episodeId: String,
        coverUrl: String,
        title: String,
        episodeNumber: Int,
        progressSec: Int,
        updatedAt: Long,
        fromLocal: Boolean = false
    ) : this(
        seriesId = seriesId,
        episodeId = episodeId,
        coverUrl = coverUrl,
        title = title,
        episodeNumber = episodeNumber,
        progressSec = progressSec,
        contentType = "manju",
        durationSec = null,
        updatedAt = updatedAt,
        fromLocal = fromLocal
    )
}
