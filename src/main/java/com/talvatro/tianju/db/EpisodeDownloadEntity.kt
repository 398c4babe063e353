/*
 * Room maps this class to table episode_download. The composite key of userId, episodeId and
 * quality lets one episode keep a row per quality per user, and the DAO's save replaces a row with
 * the same three values.
 */
package com.talvatro.tianju.db

import androidx.room.Entity
import androidx.room.Index

/**
 * One downloaded (or downloading) episode of a user, in one quality.
 */
@Entity(
    tableName = "episode_download",
    primaryKeys = ["userId", "episodeId", "quality"],
    indices = [Index(value = ["userId", "seriesId"]), Index(value = ["userId", "contentType"])]
)
/**
 * Every column is non-null. The two indexes serve the queries that filter by user with series and
 * by user with content type.
 */
data class EpisodeDownloadEntity(
    val userId: String,
    val episodeId: String,
    val quality: String,
    val seriesId: String,
    val videoId: String,
    val seriesTitle: String,
    val seriesCoverUrl: String,
    val episodeTitle: String,
    val episodeNumber: Int,
    val episodeCoverUrl: String,
    val contentType: String,
    val format: String,
    val qualityIndex: Int,
    val filePath: String,
    val fileSize: Long,
    val durationSec: Long,
    val downStatus: Int,
    val downProgress: Int,
    val watchPercent: Int,
    val watchDurationSec: Long,
    val vidType: Int,
    val updatedAt: Long
)
