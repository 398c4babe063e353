package com.talvatro.tianju.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow

@Dao
abstract class EpisodeDownloadDao(val database: RoomDatabase) {

    val db: RoomDatabase
        get() = database

    /** The user's stored row for the episode of the series, or null. */
    @Query("SELECT * FROM episode_download WHERE userId = :userId AND seriesId = :seriesId AND episodeId = :episodeId LIMIT 1")
    abstract fun find(userId: String, seriesId: String, episodeId: String): EpisodeDownloadEntity?

    /** Stores the row, replacing the one with the same user, episode and quality; returns its row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(item: EpisodeDownloadEntity): Long

    /** The user's rows in one download state, emitted again whenever the table changes. */
    @Query("SELECT * FROM episode_download WHERE userId = :userId AND downStatus = :downStatus")
    abstract fun observeByStatus(userId: String, downStatus: Int): Flow<List<EpisodeDownloadEntity>>

    /** The user's rows of these episodes, in every quality. */
    @Query("SELECT * FROM episode_download WHERE userId = :userId AND episodeId IN (:episodeIds)")
    abstract fun findEpisodes(userId: String, episodeIds: List<String>): List<EpisodeDownloadEntity>

    /** Removes the user's rows of these episodes; returns how many went. */
    @Query("DELETE FROM episode_download WHERE userId = :userId AND episodeId IN (:episodeIds)")
    abstract fun deleteEpisodes(userId: String, episodeIds: List<String>): Int

    /** Every row of the user, newest first. */
    @Query("SELECT * FROM episode_download WHERE userId = :userId ORDER BY updatedAt DESC")
    abstract fun findByUser(userId: String): List<EpisodeDownloadEntity>

    /** The user's rows of one series, emitted again whenever the table changes. */
    @Query("SELECT * FROM episode_download WHERE userId = :userId AND seriesId = :seriesId")
    abstract fun observeBySeries(userId: String, seriesId: String): Flow<List<EpisodeDownloadEntity>>
}
