/*
 * Builds the pages of a ViewPager2 for one of several tab sets, chosen by the integer tabKind that
 * is fixed at construction. Page count, the fragment built for each position and, for kind 3,
 * stable page ids all switch on tabKind. Adding a kind or a page means changing getItemCount,
 * createFragment and, for kind 3, getItemId and containsItem together.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.series.ui.FansListKind
import app.home.DailyNewFragment
import app.home.DeferredFragment
import app.home.HomeExclusiveFragment
import app.home.ManjuListFragment
import app.home.PagedListFragment
import app.home.PlayRecordsFragment
import app.home.RankFragment
import app.home.RankingsFragment
import app.home.RecommendFeedFragment
import app.home.SeriesListFragment
import app.home.SeriesListFragment2

class TabPagerAdapter : FragmentStateAdapter {

    /** Tab 类型：决定 fragment 列表和每页显示内容 */
    val tabKind: Int

    constructor(fragment: Fragment, tabKind: Int) : super(fragment) {
        this.tabKind = tabKind
    }

    constructor(activity: FragmentActivity, tabKind: Int) : super(activity) {
        this.tabKind = tabKind
    }

    /**
     * Kinds 0 and 1 have two pages. Kind 2, kind 3 and any other value have five, matching the
     * branches that createFragment handles for them.
     */
    override fun getItemCount(): Int {
        return when (tabKind) {
            0 -> 2
            1 -> 2
            2 -> 5
            else -> 5
        }
    }

    override fun createFragment(i: Int): Fragment {
        return when (tabKind) {
            0 -> {
                // 关注 Tab： 0=我的关注, 1=我的粉丝
                // 0 = following, 1 = followers
                val kind = if (i == 0) FansListKind.FOLLOWING else FansListKind.FOLLOWERS
                // Both follow pages load at once. The same fragment on the last page of kind 2
                // gets fans_list_defer_load true instead.
                PagedListFragment().apply {
                    arguments = Bundle().apply {
                        putString("fans_list_kind", kind.name)
                        putBoolean("fans_list_defer_load", false)
                    }
                }
            }
            1 -> {
                // 兑换 Tab： 0=未兑换, 1=已兑换
                val isRedeemed = (i == 1)
                DeferredFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("redeemed", isRedeemed)
                    }
                }
            }
            2 -> {
                when (i) {
                    0 -> ManjuListFragment()
                    1 -> SeriesListFragment2()
                    2 -> SeriesListFragment()
                    3 -> PlayRecordsFragment()
                    else -> PagedListFragment().apply {
                        // Position 4, and any position above it, gets a following list with
                        // deferred loading.
                        arguments = Bundle().apply {
                            putString("fans_list_kind", FansListKind.FOLLOWING.name)
                            putBoolean("fans_list_defer_load", true)
                        }
                    }
                }
            }
            else -> {
                // 首页顶部 Tab
                when (i) {
                    // Any kind other than 0, 1 or 2 lands here, so kind 3 and unknown kinds share
                    // these home pages. A position past 4 throws.
                    0 -> RankingsFragment()
                    1 -> RecommendFeedFragment()
                    2 -> HomeExclusiveFragment()
                    3 -> RankFragment()
                    4 -> DailyNewFragment()
                    else -> throw IllegalArgumentException("Unknown home top tab: $i")
                }
            }
        }
    }

    /**
     * Kind 3 gives each home page a stable id that differs from its position: position 1 maps to 6
     * and position 2 to 3. Other kinds keep the default id.
     */
    override fun getItemId(position: Int): Long {
        return when (tabKind) {
            3 -> {
                // 首页 Tab 使用固定 id
                when (position) {
                    0 -> 1L
                    1 -> 6L
                    2 -> 3L
                    3 -> 4L
                    4 -> 5L
                    else -> -1L
                }
            }
            else -> super.getItemId(position)
        }
    }

    /**
     * ViewPager2 expects containsItem to agree with getItemId, so for kind 3 only the five fixed
     * ids count as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return when (tabKind) {
            3 ->
                itemId == 1L || itemId == 6L || itemId == 3L || itemId == 4L || itemId == 5L
            else -> super.containsItem(itemId)
        }
    }
}
