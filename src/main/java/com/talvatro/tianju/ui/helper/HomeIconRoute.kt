/*
 * Holds one home-icon route as six string fields and keeps the set of target names that home icons
 * support. Equality compares all six fields. Checking a target against knownRoutes is an exact,
 * case-sensitive string lookup, so a target name must match an entry character for character.
 */
package com.talvatro.tianju.ui.helper

internal data class HomeIconRoute(
    val target: String,
    val type: String,
    val rankKey: String,
    val seriesId: String,
    val episodeId: String,
    val url: String
) {
    companion object {
        // 首页图标支持的路由目标.
        val knownRoutes = setOf(
            "app_share",
            "cache_management",
            "recommend",
            "manju",
            "ranking",
            "series_index",
            "weekly_update",
            "coin_recharge",
            "coin_order",
            "points_mall",
            "creator_apply",
            "feedback",
            "customer_service",
            "following",
            "broadcast_drama",
            "checkin",
            "redemption",
            "series_detail",
            "episode_play",
            "coin_exchange",
            "my_reward",
            "h5",
            "creator_center"
        )
    }
}
