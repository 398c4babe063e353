/*
 * Supplies fragments to a ViewPager2, and the type given at construction selects the tab set. Type
 * 0 is the following/followers pair, type 1 the purchase list in two states, type 2 a five-tab
 * set, and any other value the five home top tabs. Only type 3 gets custom stable item IDs. Every
 * other type keeps FragmentStateAdapter's default position-based IDs.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.DailyNewFragment
import app.home.FansListFragment
import app.home.HomeEpisodeFragment
import app.home.HomeExclusiveFragment
import app.home.HomeFragment2
import app.home.PlayRecordsFragment
import app.home.PurchaseListFragment
import app.home.RankingFragment2
import app.home.HomeRecommendFragment
import app.home.SeriesListFragment
import app.home.SeriesListFragment2
import app.series.ui.FansListKind

class MultiTabPagerAdapter : FragmentStateAdapter {
    /**
     * Fixed at construction; every override branches on it.
     */
    val type: Int

    constructor(fragment: Fragment, type: Int) : super(fragment) {
        this.type = type
    }

    constructor(activity: FragmentActivity, type: Int) : super(activity) {
        this.type = type
    }

    /**
     * For type 3 this must accept exactly the IDs that getItemId returns. Otherwise
     * FragmentStateAdapter treats saved fragments as no longer present and removes them.
     */
    override fun containsItem(itemId: Long): Boolean = when (type) {
        3 -> itemId == 1L || itemId == 6L || itemId == 3L || itemId == 4L || itemId == 5L
        else -> super.containsItem(itemId)
    }

    /**
     * The mapping is not the identity: position 1 maps to ID 6, and positions past 4 get NO_ID.
     */
    override fun getItemId(position: Int): Long =
        if (type == 3) {
            when (position) {
                0 -> 1L
                1 -> 6L
                2 -> 3L
                3 -> 4L
                4 -> 5L
                else -> RecyclerView.NO_ID
            }
        } else super.getItemId(position)

    /**
     * Any type other than 0, 1 and 2 also counts five pages, matching the five home top tabs built
     * below.
     */
    override fun getItemCount(): Int = when (type) {
        0 -> 2
        1 -> 2
        2 -> 5
        else -> 5
    }

    override fun createFragment(position: Int): Fragment {
        return when (type) {
            0 -> {
                // Position 0 is Following; every other position is Followers.
                val kind = if (position == 0) FansListKind.FOLLOWING else FansListKind.FOLLOWERS
                FansListFragment().apply {
                    arguments = Bundle().apply {
                        putString("fans_list_kind", kind.name)
                        // These pages load immediately, while the Following tab in type 2 passes
                        // true to defer loading.
                        putBoolean("fans_list_defer_load", false)
                    }
                }
            }
            1 -> PurchaseListFragment().apply {
                arguments = Bundle().apply {
                    // Position 1 shows redeemed purchases; position 0 passes false.
                    putBoolean("redeemed", position == 1)
                }
            }
            2 -> when (position) {
                0 -> HomeFragment2()
                1 -> SeriesListFragment2()
                2 -> SeriesListFragment()
                3 -> PlayRecordsFragment()
                else -> FansListFragment().apply {
                    arguments = Bundle().apply {
                        putString("fans_list_kind", FansListKind.FOLLOWING.name)
                        putBoolean("fans_list_defer_load", true)
                    }
                }
            }
            else -> when (position) {
                // Positions 0–4 match the count of five. Any other position throws, which cannot
                // occur while getItemCount stays at five.
                0 -> HomeEpisodeFragment()
                1 -> HomeRecommendFragment()
                2 -> HomeExclusiveFragment()
                3 -> RankingFragment2()
                4 -> DailyNewFragment()
                else -> throw IllegalArgumentException("Unknown home top tab: $position")
            }
        }
    }
}
