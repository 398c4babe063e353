package com.talvatro.tianju.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RoomDatabase

@Dao
abstract class MusicDao(val database: RoomDatabase) {

    /** The tracks kept for the user, in the order they were stored. */
    @Query("SELECT * FROM music_table WHERE userId = :userId ORDER BY id")
    abstract fun queryByUser(userId: String): List<Music>
}
