/*
 * Signs the seeded viewer in, opens home sub-tab 3 and checks RankingFragment2 once its ranking
 * tabs have loaded. The resumed RankingFragment page must list the store's "manju" series by
 * descending play count, and a tap on the second ranking tab must move the ViewPager2 to page 1.
 * The fragments are found through lambdas that are read again on each poll, because they appear
 * only after the tab tap has been handled on the main looper.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.openHomeSubTab
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab's rankings: the first ranking lists the series by plays, and a tapped ranking tab shows its page. */
@RunWith(RobolectricTestRunner::class)
class RankingFragment2Test {
    /**
     * Removes every window after the test, so a screen left open cannot draw during later tests.
     */
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theRankingsListTheSeriesAndSwitchOnATap() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val (_, home) = openHomeSubTab(3)
        // Null until the fragment is added; waitUntil polls this lambda until it answers.
        val rankings = { home.childFragmentManager.fragments.filterIsInstance<RankingFragment2>().firstOrNull() }
        // More than one tab is needed because the test taps the tab at position 1; no adapter yet
        // counts as zero.
        assertTrue(waitUntil { (rankings()?.rankAdapter?.data?.size ?: 0) > 1 })
        val fragment = rankings()!!

        // Only the resumed page counts, since ViewPager2 can keep a neighbouring page's fragment
        // created without resuming it.
        val page = { fragment.childFragmentManager.fragments.filterIsInstance<RankingFragment>().firstOrNull { it.isResumed } }
        // List equality means the page must show exactly these series, in this order.
        val byPlays = store.series.values.filter { it.type == "manju" }.sortedByDescending { it.playCount }.map { it.title }
        assertTrue(waitUntil { page()?.adapter?.data?.map { (it as SeriesListBean).title } == byPlays })

        val tabs = fragment.binding.rankingList as RecyclerView
        // A view holder exists only for a bound row, so the row is scrolled in before it is looked
        // up.
        tabs.scrollToPosition(1)
        assertTrue(waitUntil { tabs.findViewHolderForAdapterPosition(1) != null })
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The condition is never true, so this just runs the main looper for 500 ms and lets the
        // page switch finish.
        waitUntil(500) { false }
        assertEquals(1, (fragment.binding.viewPager as ViewPager2).currentItem)
    }
}
