package com.talvatro.tianju.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow

@Dao
abstract class WatchDramaDao(val database: RoomDatabase) {

    @Query("DELETE FROM watch_drama_table")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(items: List<WatchDramaBean>)

    /**
     * The time the user last watched any audio drama, or null when there is no such row; rows
     * without a drama or series id don't count. Emits again whenever the table changes.
     */
    @Query(
        "\n        SELECT MAX(updatedAt) FROM watch_drama_table\n        WHERE userId = :userId AND dramaId != '' AND dramaSeriesId != ''\n        "
    )
    abstract fun observeLatestUpdatedAt(userId: String): Flow<Long?>
}
