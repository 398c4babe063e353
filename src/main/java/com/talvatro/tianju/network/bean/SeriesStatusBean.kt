package com.talvatro.tianju.network.bean

/**
 * A series' collected state for the user, its collect count, and whether the user is its author.
 */
data class SeriesStatusBean(
    val collectNum: Int = 0,
    val isCollected: Boolean? = null,
    val isAuthor: Boolean = false,
)
