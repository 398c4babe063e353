package com.talvatro.tianju.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow

@Dao
abstract class EpisodeWatchRecordDao(val database: RoomDatabase) {

    /** The user's watch records, newest first, emitted again whenever the table changes. */
    @Query("SELECT * FROM episode_watch_record WHERE userId = :userId ORDER BY updatedAt DESC")
    abstract fun observeByUser(userId: String): Flow<List<EpisodeWatchRecordEntity>>

    fun observeEpisodes(userId: String): Flow<List<EpisodeWatchRecordEntity>> = observeByUser(userId)

    /**
     * The time the user last watched an episode of the given content type, or null when there is
     * no such row. Rows with an empty content type count as that type too; rows without a series or
     * episode id don't count.
     */
    @Query(
        "\n        SELECT MAX(updatedAt) FROM episode_watch_record\n        WHERE userId = :userId AND (contentType = :contentType OR contentType = '')\n          AND seriesId != '' AND episodeId != ''\n        "
    )
    abstract fun observeLatestUpdatedAt(userId: String, contentType: String): Flow<Long?>

    /** The user's row for the series, or null. */
    @Query("SELECT * FROM episode_watch_record WHERE userId = :userId AND seriesId = :seriesId LIMIT 1")
    abstract fun find(userId: String, seriesId: String): EpisodeWatchRecordEntity?

    /** The user's rows whose last episode is one of the given episodes. */
    @Query("SELECT * FROM episode_watch_record WHERE userId = :userId AND episodeId IN (:episodeIds)")
    abstract fun findByEpisodes(userId: String, episodeIds: List<String>): List<EpisodeWatchRecordEntity>

    /** Stores the row, replacing the user's row of the same series. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(record: EpisodeWatchRecordEntity)

    /** Removes the user's rows of the given series. */
    @Query("DELETE FROM episode_watch_record WHERE userId = :userId AND seriesId IN (:seriesIds)")
    abstract fun deleteBySeries(userId: String, seriesIds: List<String>)
}
