package ui.floatbar

/**
 * Where a home icon leads, once its parameters are checked: the target type, the content type
 * ("manju" or "broadcast_drama"), the ranking key, the series and episode ids, and the page url.
 */
data class DeepLinkTarget(
    val targetType: String,
    val type: String,
    val rankKey: String,
    val seriesId: String,
    val episodeId: String,
    val url: String,
) {
    companion object {
        /** The target types a home icon may open. */
        val supportedTypes: Set<String> = setOf(
            "manju", "recommend", "following", "creator_center", "h5", "points_mall", "creator_apply",
            "customer_service", "app_share", "my_reward", "coin_recharge", "coin_order", "coin_exchange",
            "checkin", "feedback", "redemption", "ranking", "series_index", "broadcast_drama",
            "weekly_update", "series_detail", "episode_play", "cache_management",
        )
    }
}
