/*
 * Reacts to the outcome of a ranking request on the given fragment. kind 0 receives the ranking
 * list and rebuilds the tab strip and the pager around it, while any other kind only hides the
 * loading bar and shows retry when no tabs exist yet.
 */
package app.home

import android.widget.Button
import android.widget.ProgressBar
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.network.bean.SeriesRankinBean

class RankingResultHandler(
    private val fragment: RankingFragment2,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = value as List<SeriesRankinBean>
                (fragment.binding.rankingLoading as ProgressBar).visibility = android.view.View.GONE
                // Blank urls and any server entry using the local guardian key are dropped, then
                // duplicate urls keep their first entry, so each url appears once.
                val cat = list.filter {
                    it.url.isNotBlank() &&
                        it.rankKey != "local:home_guardian_ranking" &&
                        it.url != "local:home_guardian_ranking"
                }.distinctBy { it.url }
                // The guardian ranking is always appended as the last local tab
                val guardian = SeriesRankinBean(
                    "local:home_guardian_ranking",
                    fragment.getString(2131886639),
                    "local:home_guardian_ranking"
                )
                // For example, server entries A, A and one with the guardian key become A followed
                // by the local guardian tab.
                val ordered = cat + guardian
                (fragment.binding.rankingRetry as Button).visibility =
                    if (ordered.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                fragment.rankAdapter.setList(ordered)
                (fragment.binding.viewPager as ViewPager2).adapter = RankingPagerAdapter(fragment, ordered)
                // Reselects the previously chosen tab by its key, or by its url when the key is
                // blank; if nothing matches, -1 becomes 0 and the first tab is shown.
                val index = ordered.indexOfFirst { rankItem ->
                    val key = rankItem.rankKey.ifBlank { rankItem.url }
                    key == fragment.selectedRankKey
                }.coerceAtLeast(0)
                (fragment.binding.viewPager as ViewPager2).setCurrentItem(index, false)
                // Called after the jump so the tab strip marks the same index the pager shows.
                fragment.selectRank(index)
            }
            else -> {
                (fragment.binding.rankingLoading as ProgressBar).visibility = android.view.View.GONE
                if (fragment.rankAdapter.data.isEmpty()) {
                    (fragment.binding.rankingRetry as Button).visibility = android.view.View.VISIBLE
                } else {
                    (fragment.binding.rankingRetry as Button).visibility = android.view.View.GONE
                }
            }
        }
    }
}
