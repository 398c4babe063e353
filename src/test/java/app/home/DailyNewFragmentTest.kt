/*
 * Signs in the seeded viewer and moves one series' publish time onto the server's second update
 * date, so the expected list is not empty. It then builds the expected titles from the store with
 * the same date and type filter and opens home sub-tab 4. The test passes once the daily list's
 * titles match.
 */
package app.home

import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.openHomeSubTab
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesListBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab's daily new list shows the series published within the update dates. */
@RunWith(RobolectricTestRunner::class)
class DailyNewFragmentTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theDailyNewTabListsTheWeeksSeries() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        // The dates come from the server, so the expected range is the same one the screen uses.
        val dates = runBlocking { ApiClient.service().getWeekUpdateDates() }.data!!.map { it.paramDate }
        val series = store.series.getValue("2004")
        val published = series.publishedAt
        series.publishedAt = "${dates[1]} 19:00:00"
        try {
            // The range check compares strings. It relies on the first ten characters of
            // publishedAt having the same format as paramDate, and on that format sorting in date
            // order.
            val expected = store.series.values.filter { it.type == "manju" && it.publishedAt.take(10) in dates.first()..dates.last() }.map { it.title }.toSet()

            val (_, home) = openHomeSubTab(4)
            val daily = { home.childFragmentManager.fragments.filterIsInstance<DailyNewFragment>().firstOrNull() }
            // The titles are compared as sets, so their order and any repeats do not matter.
            assertTrue(waitUntil { daily()?.adapter?.data?.map { (it as SeriesListBean).title }?.toSet() == expected })
        } finally {
            // Restores the shared store so later tests see the series' own publish time.
            series.publishedAt = published
        }
    }
}
