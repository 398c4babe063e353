/*
 * Applies a list of watched episodes to one of two screens. Kind 0 targets DailyNewFragment's
 * content adapter, and any other kind targets HomeRankingFragment's list view model. The current
 * user id is read again on every emission and compared with the id the collection started for. If
 * they differ, the map is emptied so all progress markers clear. Only rows whose series' episode
 * value changed are notified, each with a payload string.
 */
package app.home

import app.base.BaseFragment
import com.talvatro.tianju.db.EpisodeWatchRecordEntity as WatchedEpisode
import kotlinx.coroutines.flow.FlowCollector
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager

class EpisodeStatusUpdater(
    private val kind: Int,
    private val target: BaseFragment,
    private val requestedUserId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val episodes = value as List<WatchedEpisode>
        when (kind) {
            0 -> {
                val fragment = target as DailyNewFragment
                val userId = if (SessionManager.isLoggedIn()) AppUtils.getPrefString("useId") else ""
                val adapter = fragment.adapter
                adapter.setUserId(userId)
                // Progress only applies while the same user is still signed in.
                val episodeMap = if (requestedUserId == userId) episodes.associate { it.seriesId to it.episodeNumber } else emptyMap()
                if (adapter.watchedEpisodes != episodeMap) {
                    val previous = adapter.watchedEpisodes
                    // A copy is stored, so the adapter keeps its own map and does not hold a
                    // reference to episodeMap.
                    adapter.watchedEpisodes = episodeMap.toMap()
                    adapter.data.forEachIndexed { index, bean ->
                        if (previous[bean.seriesId] != adapter.watchedEpisodes[bean.seriesId]) {
                            // Positions shift by one when adapter.p() is true, so index 2 is
                            // notified as position 3. Rows whose value is equal in the old and new
                            // maps are not notified.
                            adapter.notifyItemChanged((if (adapter.hasHeaderLayout()) 1 else 0) + index, "home_updates_watch_status")
                        }
                    }
                }
            }
            else -> {
                val fragment = target as HomeRankingFragment
                val userId = if (SessionManager.isLoggedIn()) AppUtils.getPrefString("useId") else ""
                fragment.getListViewModel().setUserId(userId)
                val adapter = fragment.getListViewModel()
                val episodeMap = if (requestedUserId == userId) episodes.associate { it.seriesId to it.episodeNumber } else emptyMap()
                // Unlike kind 0, the ranking list skips the update while showWatchStatus is false,
                // and its stored map stays unchanged.
                if (adapter.showWatchStatus && adapter.watchedEpisodes != episodeMap) {
                    val previous = adapter.watchedEpisodes
                    adapter.watchedEpisodes = episodeMap.toMap()
                    adapter.data.forEachIndexed { index, bean ->
                        if (previous[bean.seriesId] != adapter.watchedEpisodes[bean.seriesId]) {
                            adapter.notifyItemChanged((if (adapter.hasHeaderLayout()) 1 else 0) + index, "home_ranking_watch_status")
                        }
                    }
                }
            }
        }
    }
}
