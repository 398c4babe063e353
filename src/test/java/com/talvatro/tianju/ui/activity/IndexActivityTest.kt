/*
 * Runs four Robolectric tests of IndexActivity, each first reading TestBackend.server. One signs
 * in a seeded viewer, taps the home fragment's first sub-tab and compares the featured list's
 * titles with the store's "manju" series. One checks that the search icon starts SearchActivity.
 * One drags over the featured list and expects it to scroll. One taps the second sub-tab after the
 * start notice and waits for the recommend list's player at position 0. Views are reached through
 * fragment managers and bindings, and loads are awaited with waitUntil or looper idling.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import app.home.HomeEpisodeFragment
import app.home.HomeFragment
import app.series.ui.SeriesCard
import backend.ClosesScreens
import backend.TestBackend
import backend.confirmStartNotice
import backend.drag
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The index screen as a signed-in user opens it: the home tab's featured list shows the stand-in's series. */
@RunWith(RobolectricTestRunner::class)
class IndexActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Collects the text of every TextView under the view that isShown reports visible, depth first
     * in child order; hidden views are dropped, so the check matches what is on screen.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }


    @Test
    fun theHomeTabsFeaturedListShowsTheSeededSeries() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The user taps the first of the home tab's sub-tabs, the featured list.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        val tabs = home.homeFragmentLayoutBinding.rvTab
        // Scrolls the tab strip to the start and lets layout run, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        tabs.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val featured = home.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().first()
        waitUntil { featured.sectionAdapter.value.data.isNotEmpty() }

        assertEquals(0, home.homeFragmentLayoutBinding.viewPager.currentItem)
        // A SeriesCard adds its own title; any other item adds the titles of its section's
        // seriesVos, so the set covers both kinds of row.
        val shown = featured.sectionAdapter.value.data.flatMap { item ->
            if (item is SeriesCard) listOf(item.series.title) else item.section.seriesVos.map { it.title }
        }.toSet()
        val seeded = server.store.series.values.filter { it.type == "manju" }.map { it.title }.toSet()
        assertEquals(seeded, shown)
        val onScreen = texts(featured.requireView())
        assertTrue(onScreen.toString(), "New this week" in onScreen && "Room 404" in onScreen)
    }

    @Test
    fun theHomeSearchIconOpensTheSearchScreen() {
        TestBackend.server
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

        home.homeFragmentLayoutBinding.ivSearch.performClick()

        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theFeaturedListScrollsUnderAFingerDrag() {
        TestBackend.server
        signInNewViewer("featured")
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // The start notice links to the featured list.
        confirmStartNotice(activity)
        val featured = activity.getHomeFragment()!!.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().first()
        assertTrue(waitUntil { featured.sectionAdapter.value.data.isNotEmpty() })

        // Before, an empty pull-to-refresh lay over the list and threw on the first touch.
        activity.window.decorView.let { drag(it, it.width / 2f, it.height * 0.7f, it.height * 0.2f) }
        assertTrue(featured.fragmentBinding.list.computeVerticalScrollOffset() > 0)
    }

    @Test
    fun afterTheStartNoticeTheForYouTabPlaysItsFeed() {
        TestBackend.server
        signInNewViewer("foryou")
        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        val activity = controller.get()
        confirmStartNotice(activity)
        val home = activity.getHomeFragment()!!
        val tabs = home.homeFragmentLayoutBinding.rvTab
        assertTrue(waitUntil { tabs.findViewHolderForAdapterPosition(1) != null })
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The tap reaches the index screen too (before, it still took the featured list as shown).
        val list = home.findVideoFragment()!!.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        // Allows up to fifteen seconds for the player at position 0 to become ready; the index
        // activity must then report the recommend tab as showing.
        assertTrue(waitUntil(15_000) { list.isPlayerReadyAt(0) })
        assertTrue(activity.isRecommendShowing())
    }
}
