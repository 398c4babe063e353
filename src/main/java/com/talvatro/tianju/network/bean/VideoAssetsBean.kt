package com.talvatro.tianju.network.bean

/**
 * One playable source of an episode: its URL and duration in seconds as text.
 */
data class VideoAssetsBean(
    val url: String? = null,
    val definition: String? = null,
    val duration: String? = null,
)
