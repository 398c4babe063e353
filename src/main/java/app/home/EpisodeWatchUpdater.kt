/*
 * Collects a user's episode watch records and redraws only the feed rows whose watch mark changed.
 * Each emitted list becomes a map from series id to episode number, which is compared with the map
 * the adapter holds. When the two maps differ, the adapter's map is replaced and each changed row
 * gets notifyItemChanged with a payload. caseId 0 expects a DailyNewFragment and any other value a
 * RankingFragment, so a wrong source type makes the cast throw.
 */
package app.home

import app.cover.AppUtils
import app.cover.LoginManager
import app.series.ui.MultiTypeFeedAdapter
import app.base.BaseFragment
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.db.EpisodeWatchRecordEntity as WatchedEpisode
import kotlinx.coroutines.flow.FlowCollector

// Receives the watched episodes of a user and refreshes the rows whose watch status changed.
internal class EpisodeWatchUpdater(
    private val caseId: Int,
    private val source: BaseFragment,
    private val useId: String
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        var index = 0
        val list = value as List<WatchedEpisode>

        when (caseId) {
            0 -> {
                val fragment = source as DailyNewFragment
                val userId: String = if (LoginManager.isLoggedIn()) {
                    AppUtils.getStringPref("useId")
                } else {
                    ""
                }
                val adapter: MultiTypeFeedAdapter = fragment.adapter
                adapter.setCreatorUserId(userId)

                // Marks are built only while the signed-in user is still the one this collector
                // was created for, so a logout or user switch yields an empty map that clears
                // every mark; associate keeps the last record when a series id repeats.
                val linkedHashMap: Map<String, Any> = if (useId == userId) {
                    list.associate {
                        it.seriesId to it.episodeNumber
                    }
                } else {
                    emptyMap()
                }

                if (adapter.auxState != linkedHashMap) {
                    val previous = adapter.auxState as Map<*, *>?
                    adapter.auxState = linkedHashMap.toMap()
                    for (item in adapter.data) {
                        val next = index + 1
                        // Every adapter item must be a SeriesListBean, or this cast throws.
                        val bean = item as SeriesListBean
                        // With previous {A=3}, new {A=4, B=1}, rows [A, C, B] and a header,
                        // positions 1 and 3 are notified and C is skipped; a null previous map
                        // counts every series as unwatched.
                        if (previous?.get(bean.seriesId) != linkedHashMap[bean.seriesId]) {
                            val headerOffset: Int = if (adapter.hasHeaderLayout()) 1 else 0
                            adapter.notifyItemChanged(index + headerOffset, "home_updates_watch_status")
                        }
                        index = next
                    }
                }
            }
            else -> {
                val fragment = source as RankingFragment
                val userId: String = if (LoginManager.isLoggedIn()) {
                    AppUtils.getStringPref("useId")
                } else {
                    ""
                }
                fragment.adapter.setUserId(userId)
                val adapter = fragment.adapter

                val linkedHashMap: Map<String, Int> = if (useId == userId) {
                    list.associate {
                        it.seriesId to it.episodeNumber
                    }
                } else {
                    emptyMap()
                }

                // The ranking list is updated only while editMode is on; otherwise rankMap keeps
                // its old value and no row is redrawn.
                if (adapter.editMode && adapter.rankMap != linkedHashMap) {
                    val previous = adapter.rankMap
                    adapter.rankMap = linkedHashMap.toMap()
                    for (item in adapter.data) {
                        val next = index + 1
                        val bean = item as SeriesListBean
                        if (previous[bean.seriesId] != adapter.rankMap[bean.seriesId]) {
                            val headerOffset: Int = if (adapter.hasHeaderLayout()) 1 else 0
                            adapter.notifyItemChanged(index + headerOffset, "home_ranking_watch_status")
                        }
                        index = next
                    }
                }
            }
        }
    }
}
