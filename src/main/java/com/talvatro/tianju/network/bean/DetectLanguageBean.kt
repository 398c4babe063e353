package com.talvatro.tianju.network.bean

/**
 * Language and currency the server detected for this client.
 */
data class DetectLanguageBean(
    val language: String = "",
    val currency: String? = null,
)
