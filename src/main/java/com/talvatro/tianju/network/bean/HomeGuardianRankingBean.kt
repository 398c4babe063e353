/*
 * Holds one guardian-ranking entry that pairs a user with a series; every field is nullable except
 * total, which defaults to zero.
 */
package com.talvatro.tianju.network.bean

data class HomeGuardianRankingBean(
    val rank: Int? = null,
    val total: Long = 0,
    val userId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val signature: String? = null,
    val seriesId: String? = null,
    val title: String? = null,
    val coverUrl: String? = null,
    val type: String? = null,
)
