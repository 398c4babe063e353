package mapper

import com.google.gson.JsonObject
import com.talvatro.tianju.network.bean.HomeIconBean

/**
 * Where a home icon (or a "more service" entry turned into one) leads: the target names a screen,
 * popup, tab or web page; type, seriesId, episodeId and rankKey come from the icon's params, and
 * url is its target URL.
 */
data class HomeRoute(
    val target: String,
    val type: String,
    val seriesId: String,
    val episodeId: String,
    val rankKey: String,
    val url: String,
)

object HomeIconMapper {
    /** The targets the click handlers dispatch on. */
    private val targets = setOf(
        "series_index", "weekly_update", "series_detail", "episode_play", "recommend", "following",
        "my_reward", "manju", "broadcast_drama", "creator_center", "creator_apply", "h5", "ranking",
        "coin_exchange", "coin_order", "cache_management", "points_mall", "feedback",
        "customer_service", "checkin", "app_share", "coin_recharge", "redemption",
    )

    /** Null when the icon's target type is none the app knows, so the caller can say so. */
    fun toRoute(icon: HomeIconBean): HomeRoute? {
        val target = icon.targetType.trim()
        if (target !in targets) return null
        val params = icon.params
        return HomeRoute(
            target = target,
            type = param(params, "type"),
            seriesId = param(params, "seriesId"),
            episodeId = param(params, "episodeId"),
            rankKey = param(params, "rankKey"),
            url = icon.targetUrl.trim(),
        )
    }

    private fun param(params: JsonObject?, key: String): String {
        val value = params?.get(key) ?: return ""
        return if (value.isJsonPrimitive) value.asString.trim() else ""
    }
}
