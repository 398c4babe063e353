package com.talvatro.tianju.db

import androidx.room.Dao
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
}
