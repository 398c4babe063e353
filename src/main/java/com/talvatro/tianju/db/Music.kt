package com.talvatro.tianju.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A track kept for a user, one row of music_table. Two rows can't share a non-null mid.
 */
@Entity(tableName = "music_table", indices = [Index(value = ["mid"], unique = true)])
data class Music(
    val type: String? = null,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val mid: String? = null,
    val userId: String? = null,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val artistId: String? = null,
    val albumId: String? = null,
    val trackNumber: Int = 0,
    val duration: Long = 0,
    val isLove: Boolean = false,
    val isOnline: Boolean = false,
    val uri: String? = null,
    val lyric: String? = null,
    val coverUri: String? = null,
    val coverBig: String? = null,
    val coverSmall: String? = null,
    val fileName: String? = null,
    val fileSize: Long = 0,
    val year: String? = null,
    val date: Long = 0,
    val isCp: Boolean = false,
    val isDl: Boolean = false,
    val collectId: String? = null,
    val quality: Int = 0,
    val listenPermission: Boolean = false,
    val isAllowPlay: Boolean = false,
    val hq: Boolean = false,
    val sq: Boolean = false,
    val high: Boolean = false,
    val hasMv: Int = 0,
    val musicDesc: String? = null,
    val musicName: String? = null
)
