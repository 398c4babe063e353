/*
 * Supplies ViewPager2 pages in one of two modes chosen by the constructor: ranking tabs built from
 * a list of ranking entries, or two content tabs for a user profile. In ranking mode each page is
 * a ranking screen for its url, or the guardian list for the local key. Ranking pages are keyed by
 * the hash of their url, so saved page state follows an entry when the list changes.
 */
package app.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talvatro.tianju.network.bean.SeriesRankinBean

/**
 * kind 0 reads source as the ranking list; any other value reads it as the profile fragment.
 */
class RankingPagerAdapter private constructor(
    fragment: Fragment,
    private val kind: Int,
    private val source: Any
) : FragmentStateAdapter(fragment) {

    constructor(fragment: RankingFragment2, list: List<SeriesRankinBean>) : this(
        fragment,
        0,
        list
    )

    constructor(fragment: UserProfileFragment) : this(fragment, 1, fragment)

    override fun getItemCount(): Int {
        return when (kind) {
            // Profile mode always has exactly two pages.
            0 -> (source as List<*>).size
            else -> 2
        }
    }

    override fun createFragment(position: Int): Fragment {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = source as List<SeriesRankinBean>
                val url = list[position].url
                if (list[position].rankKey == "local:home_guardian_ranking") {
                    RankingListFragment()
                } else {
                    RankingFragment().apply {
                        arguments = android.os.Bundle().apply {
                            putString("url", url)
                            putBoolean("home_style", true)
                        }
                    }
                }
            }
            else -> {
                val profile = source as UserProfileFragment
                // Position 0 is the manju tab and position 1 the broadcast_drama tab, each scoped
                // to the profile's userId at the time the page is created.
                val type = if (position == 0) "manju" else "broadcast_drama"
                ContentListFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putString("user_id", profile.userId)
                        putString("content_type", type)
                    }
                }
            }
        }
    }

    // Ranking pages are identified by the hash of their url
    override fun getItemId(position: Int): Long {
        return when (kind) {
            0 -> ((source as List<*>)[position] as SeriesRankinBean).url.hashCode().toLong()
            else -> super.getItemId(position)
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        // Must agree with getItemId, otherwise the pager treats existing pages as removed and
        // recreates them.
        return when (kind) {
            0 -> {
                val list = source as List<*>
                list.any { (it as SeriesRankinBean).url.hashCode().toLong() == itemId }
            }
            else -> super.containsItem(itemId)
        }
    }
}
