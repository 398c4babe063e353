package com.talvatro.tianju.network.bean

/**
 * 剧集打赏状态：my rank, the ranked users and my own entry.
 */
data class SeriesRewardBean(
    val seriesId: String = "",
    val rank: Int? = null,
    val users: List<SeriesRewardUserBean>? = null,
    val mine: SeriesRewardUserBean? = null,
) {
    /**
     * True when the reward was loaded for this signed-in user: the user ID is not blank and the
     * response's own entry, when it has one, belongs to that user. The ranking screen shows the
     * user's own row only then.
     */
    fun matches(userId: String): Boolean =
        userId.isNotBlank() && (mine == null || mine.userId.isEmpty() || mine.userId == userId)
}
