/*
 * Each test builds the search screen against the shared backend. submit types a keyword and sends
 * the editor action the keyboard's search key would send. The tests check the result list and the
 * saved history, the hot list for a viewer who has watched something, and clearing all history
 * through the confirmation dialog.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import backend.ClosesScreens
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The search screen: a keyword submitted from the keyboard's search key, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun submit(text: String): SearchActivity {
        // Evaluated only so the backend is set up before the screen makes its first request.
        TestBackend.server
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.binding.etSearch.setText(text)
        activity.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return activity
    }


    @Test
    fun aSubmittedKeywordShowsTheMatchingSeriesAndGoesIntoTheHistory() {
        // The surrounding spaces must be trimmed: both the results and the history use lighthouse
        // alone.
        val activity = submit("  lighthouse ")
        waitUntil { activity.resultAdapter.data.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.binding.layoutSearchResults.visibility)
        assertEquals(listOf("The Lighthouse Contract"), activity.resultAdapter.data.map { (it as SeriesListBean).title })
        // loadSearchHistory reads the saved list, so this checks storage as well as the adapter.
        assertEquals(listOf("lighthouse"), SearchActivity.loadSearchHistory())
        assertEquals(listOf("lighthouse"), activity.historyAdapter.data)
    }

    @Test
    fun aViewerWithWatchHistorySeesTheHotSeries() {
        val user = signInNewViewer("hot")
        val store = TestBackend.server.store
        // Records 30 of watch time on episode 200301, which gives the new viewer a watch history.
        store.record(user, "200301", 30)
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.hotAdapter.data.isNotEmpty() })
        // The expected order is every manju series in the store, most played first, and the hot
        // list must match it exactly.
        val hottest = store.series.values.filter { it.type == "manju" }.sortedByDescending { it.playCount }.map { it.title }
        assertEquals(hottest, activity.hotAdapter.data.map { (it as SeriesListBean).title })
    }

    @Test
    fun clearingAllHistoryAfterConfirmEmptiesTheStoredAndShownHistory() {
        val activity = submit("harbor")
        waitUntil { activity.historyAdapter.data.isNotEmpty() }
        // Edit mode shows the delete-all control; the delete is then confirmed in a dialog found
        // through the window.
        activity.binding.ivHistoryEdit.performClick()
        activity.binding.tvHistoryDeleteAll.performClick()
        waitUntil { activity.window.decorView.findViewById<View>(R.id.deleteBtn) != null }
        activity.window.decorView.findViewById<View>(R.id.deleteBtn).performClick()
        waitUntil { activity.historyAdapter.data.isEmpty() }

        // The saved history must be empty too, not only the adapter.
        assertEquals(emptyList<String>(), SearchActivity.loadSearchHistory())
        // With no history left, the whole history section is hidden.
        assertEquals(View.GONE, activity.binding.layoutHistory.visibility)
    }
}
