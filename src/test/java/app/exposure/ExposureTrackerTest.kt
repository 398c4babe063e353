package app.exposure

import android.view.inputmethod.EditorInfo
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.ui.activity.SearchActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A series shown in a tracked list reaches the server in an exposure batch. */
@RunWith(RobolectricTestRunner::class)
class ExposureTrackerTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aSearchResultSeenForASecondIsSentAsAnExposureWhenTheScreenPauses() {
        val store = TestBackend.server.store
        val before = store.exposures["2001"] ?: 0
        // A device gives the shown window focus; Robolectric's setup leaves that to the test.
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup().windowFocusChanged(true)
        val activity = controller.get()
        activity.binding.etSearch.setText("lighthouse")
        activity.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitUntil { (activity.binding.rvSearchResults.adapter?.itemCount ?: 0) > 0 })
        waitUntil(2_000) { false }
        controller.pause()
        assertTrue(waitUntil(20_000) { (store.exposures["2001"] ?: 0) > before })
    }
}
