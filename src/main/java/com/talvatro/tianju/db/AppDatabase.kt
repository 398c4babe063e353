package com.talvatro.tianju.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The app's own database: tracks, audio drama and episode watch records, and downloads. Built once
 * in ProjectApplication and kept in instance.
 */
@Database(
    entities = [Music::class, WatchDramaBean::class, EpisodeWatchRecordEntity::class, EpisodeDownloadEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun musicDao(): MusicDao

    abstract fun watchDramaDao(): WatchDramaDao

    abstract fun episodeWatchRecordDao(): EpisodeWatchRecordDao

    abstract fun episodeDownloadDao(): EpisodeDownloadDao

    // The same DAOs under the other names callers use.

    fun musicTrackDao(): MusicDao = musicDao()

    fun dramaDao(): WatchDramaDao = watchDramaDao()

    fun episodeDao(): EpisodeWatchRecordDao = episodeWatchRecordDao()

    fun watchProgressDao(): EpisodeWatchRecordDao = episodeWatchRecordDao()

    fun downloadDao(): EpisodeDownloadDao = episodeDownloadDao()

    companion object {
        @Volatile
        var instance: AppDatabase? = null
    }
}
