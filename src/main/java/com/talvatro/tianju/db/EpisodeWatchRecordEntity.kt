package com.talvatro.tianju.db

import androidx.room.Entity

/**
 * The last episode a user watched of a series, and for how long; one row per user and series.
 */
@Entity(tableName = "episode_watch_record", primaryKeys = ["userId", "seriesId"])
data class EpisodeWatchRecordEntity(
    val userId: String,
    val seriesId: String,
    val episodeId: String,
    val watchDurationSec: Long,
    val updatedAt: Long,
    val seriesTitle: String,
    val coverUrl: String,
    val episodeNumber: Int,
    val contentType: String
)
