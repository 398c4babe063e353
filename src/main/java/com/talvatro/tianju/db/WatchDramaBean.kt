package com.talvatro.tianju.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Where a user stopped in an audio drama, one row of watch_drama_table. The play time and the
 * total time are unknown (null) until playback reports them.
 */
@Entity(tableName = "watch_drama_table")
data class WatchDramaBean(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val dramaId: String? = null,
    val dramaName: String? = null,
    val dramaDesc: String? = null,
    val dramaPic: String? = null,
    val userId: String? = null,
    val dramaSeriesId: String? = null,
    val name: String? = null,
    val currentPlayTime: Long? = null,
    val totalTime: Long? = null,
    val episodeNumber: Int = 0,
    val updatedAt: Long = 0
)
