package app.home

import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.IndexActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab's daily new list shows the series published within the update dates. */
@RunWith(RobolectricTestRunner::class)
class DailyNewFragmentTest {

    @Test
    fun theDailyNewTabListsTheWeeksSeries() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val dates = runBlocking { ApiClient.service().getWeekUpdateDates() }.data!!.map { it.paramDate }
        val series = store.series.getValue("2004")
        val published = series.publishedAt
        series.publishedAt = "${dates[1]} 19:00:00"
        try {
            val expected = store.series.values.filter { it.type == "manju" && it.publishedAt.take(10) in dates.first()..dates.last() }.map { it.title }.toSet()

            val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val home = index.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
            home.homeFragmentLayoutBinding.rvTab.scrollToPosition(4)
            assertTrue(waitUntil { home.homeFragmentLayoutBinding.rvTab.findViewHolderForAdapterPosition(4) != null })
            home.homeFragmentLayoutBinding.rvTab.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
            val daily = { home.childFragmentManager.fragments.filterIsInstance<DailyNewFragment>().firstOrNull() }
            assertTrue(waitUntil { daily()?.adapter?.data?.map { (it as SeriesListBean).title }?.toSet() == expected })
        } finally {
            series.publishedAt = published
        }
    }
}
