/*
 * Holds an optional ranking type and position, both nullable and null by default.
 */
package com.talvatro.tianju.network.bean

data class HomeRecommendRanking(
    val type: String? = null,
    val rank: Int? = null,
)
