/*
 * Robolectric tests of the Drama tab's pages, each for a newly signed-in viewer. Each test first
 * writes data straight into the TestBackend store: a collected series, a watch record or a
 * followed creator. It then opens the page the way a user does and waits for that data to appear.
 * The last test also deletes a record through edit mode and checks that the server's history is
 * empty afterwards.
 */
package app.home

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.BingeRowUi
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Drama tab's pages for a signed-in viewer: the binge list, the people followed and the watch records. */
@RunWith(RobolectricTestRunner::class)
class DramaTabTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Searches the view tree depth first for a TextView whose text exactly equals the given
     * string.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    /** Starts the main screen, taps its Drama tab and then that tab's page [position], as the user does. */
    private fun openDramaPage(position: Int): FragmentPagerHost {
        // The main screen is built and its looper run until idle, so the bottom bar is laid out
        // before position 1 is tapped.
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        lateinit var host: FragmentPagerHost
        assertTrue(waitUntil { index.supportFragmentManager.fragments.filterIsInstance<FragmentPagerHost>().firstOrNull()?.also { host = it }?.view != null })
        host.binding.tabLayout.getTabAt(position)!!.select()
        // getTabFragment can return null until the pager has created the page, so the test waits
        // until that page has a view.
        assertTrue(waitUntil { host.getTabFragment(position)?.view != null })
        return host
    }

    @Test
    fun theBingeListShowsTheCollectedSeries() {
        val user = signInNewViewer("binge")
        // The store is changed before the screen opens, so the page's first load already includes
        // the collected series.
        TestBackend.server.store.collects.getOrPut(user.userId) { LinkedHashSet() }.add("2003")
        val page = openDramaPage(0).getTabFragment(0) as HomeFragment2

        assertTrue(waitUntil { page.listAdapter.data.isNotEmpty() })
        assertEquals(listOf("Room 404"), page.listAdapter.data.map { (it as BingeRowUi).title })
    }

    @Test
    fun theWatchedPageGivesEachSeriesItsEpisodeCount() {
        val user = signInNewViewer("watched")
        val store = TestBackend.server.store
        store.record(user, "200301", 30)
        val page = openDramaPage(1).getTabFragment(1) as SeriesListFragment2

        assertTrue(waitUntil { page.adapter.data.isNotEmpty() })
        val episodes = store.series("2003").episodeCount
        // Each row's episode count must equal the store's count for that series, and the next line
        // checks the formatted text on screen as well.
        assertEquals(listOf(episodes), page.adapter.data.map { it.episodeCount })
        assertTrue(waitUntil { page.requireView().shows(page.getString(R.string.series_episode, episodes)) })
    }

    @Test
    fun theFollowingPageListsTheFollowedCreator() {
        val user = signInNewViewer("follow")
        TestBackend.server.store.follows.getOrPut(user.userId) { HashSet() }.add("1003")
        // The page's concrete type is not checked. The only check is that the followed creator's
        // name appears in its views.
        val page = openDramaPage(4).getTabFragment(4)!!

        assertTrue(waitUntil { page.requireView().shows("Harbor Lights") })
    }

    @Test
    fun aWatchRecordPickedInEditModeIsDeleted() {
        val user = signInNewViewer("records")
        val store = TestBackend.server.store
        store.record(user, "200301", 30)
        val host = openDramaPage(3)
        // The records page's fragment comes from the host's getManageFragment rather than from
        // getTabFragment.
        val records = host.getManageFragment()!!
        assertTrue(waitUntil { records.adapter.data.isNotEmpty() })

        host.binding.tvEdit.performClick()
        // The Edit tap switches the records page into edit mode and shows the host's Delete
        // button.
        assertTrue(records.editMode)
        assertEquals(View.VISIBLE, host.binding.tvDelete.visibility)
        val list = records.bind.recyclerView
        // Data rows start after the adapter's header rows, so headerLayoutCount is the position of
        // the first record.
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(records.adapter.headerLayoutCount) != null })
        list.findViewHolderForAdapterPosition(records.adapter.headerLayoutCount)!!.itemView.performClick()
        host.binding.tvDelete.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The wait lasts until the list is empty and the refresh has finished. The next line then
        // checks that the server dropped the record too.
        assertTrue(waitUntil { records.adapter.data.isEmpty() && !records.bind.swipeRefresh.isRefreshing })
        assertTrue(store.history[user.userId].orEmpty().isEmpty())
    }
}
