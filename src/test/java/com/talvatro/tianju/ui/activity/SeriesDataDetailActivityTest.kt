/*
 * Drives SeriesDataDetailActivity under Robolectric against TestBackend's server, always opening
 * it with the "series_id" extra "2001". Each test signs in, builds the activity, then pumps the
 * main looper until the adapter it checks holds data. The comment test posts two comments as the
 * viewer account and back-dates one straight in the server's store. It then signs in as the studio
 * account, so the page is read by the series' creator. The other tests share openAsCreator and
 * check the date-scope tabs and the intents started by the two manage buttons.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A series' data page lists the comments on its episodes, the latest first (each episode's page is asked for by episode id). */
@RunWith(RobolectricTestRunner::class)
class SeriesDataDetailActivityTest {
    /**
     * Declared as a JUnit rule, so it wraps every test in the class.
     */
    @get:Rule val screens = ClosesScreens()

    /**
     * Calls the login endpoint and blocks until it answers, then hands the token and user id to
     * LoginManager so later ApiClient calls and the activity act as that account; `data!!` throws
     * if the answer carries no data, so a failed login stops the test here.
     */
    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }

    @Test
    fun theCommentsOnTheSeriesEpisodesAreListed() {
        // Touched before any request so the TestBackend object, and with it the server, is
        // initialised first.
        TestBackend.server
        logIn("viewer@example.com", "viewer123")
        // nanoTime makes the text unique, so the `single` and `any` lookups below match only this
        // run's comments even when the store keeps earlier ones.
        val text = "Data page check ${System.nanoTime()}"
        runBlocking { ApiClient.service().publishComment(PublishCommentParam(text, "200102")) }
        // An older comment on the same episode: the Latest tab, the one shown first, lists it after.
        runBlocking { ApiClient.service().publishComment(PublishCommentParam("Older $text", "200102")) }
        // Both comments are created within milliseconds of each other; rewriting the older one's
        // createTime in the store after the call returned gives the pair a known order.
        TestBackend.server.store.comments.single { it.content == "Older $text" }.createTime = "2000-01-01 00:00:00"
        // Switching accounts only after posting leaves the comments owned by the viewer while the
        // studio account opens the data page.
        logIn("studio@example.com", "studio123")

        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDataDetailActivity::class.java).putExtra("series_id", "2001")
        val activity = Robolectric.buildActivity(SeriesDataDetailActivity::class.java, intent).setup().get()
        val shown = { activity.commentAdapter.items.any { it.content == text } }
        // Polls for up to 10 s: each pass advances the main looper's clock by 100 ms so posted
        // callbacks run, then sleeps 20 ms for the network thread; the loop stops early once the
        // new comment is listed.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !shown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(shown())
        val order = activity.commentAdapter.items.map { it.content }
        // A missing older comment would give indexOf -1 and fail this check, so it also requires
        // both comments to be listed.
        assertTrue(order.indexOf(text) < order.indexOf("Older $text"))
    }

    /**
     * Same setup as the comment test without posting anything: initialise the server, sign in as
     * the studio account and open series "2001".
     */
    private fun openAsCreator(): SeriesDataDetailActivity {
        TestBackend.server
        logIn("studio@example.com", "studio123")
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDataDetailActivity::class.java).putExtra("series_id", "2001")
        return Robolectric.buildActivity(SeriesDataDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachDateScopeGetsATabAndATappedTabShowsItsStatistics() {
        val activity = openAsCreator()
        // Three tabs plus a filled grid show that the scopes and the first scope's statistics have
        // both arrived.
        waitUntil { activity.binding.tabContainer.childCount == 3 && activity.gridAdapter.data.isNotEmpty() }
        assertEquals(listOf("Last 7 days", "Yesterday", "Last 30 days"), activity.tabViews.map { it.text.toString() })

        // Emptying the grid first means the wait below can only pass once the tapped tab's own
        // answer refills it.
        activity.gridAdapter.setList(emptyList())
        activity.tabViews[1].performClick()
        waitUntil { activity.gridAdapter.data.isNotEmpty() }

        assertEquals(1, activity.selectedTab)
        assertEquals(1f, activity.tabViews[1].alpha)
        assertTrue(activity.gridAdapter.data.isNotEmpty())
    }

    @Test
    fun theManageButtonsOpenEpisodeAndCommentManagementForTheSeries() {
        val activity = openAsCreator()
        activity.binding.tvEpisodeManage.performClick()
        // nextStartedActivity takes the latest started intent off Robolectric's queue, so reading
        // it right after each click pairs each button with its own intent.
        val episodes = shadowOf(activity).nextStartedActivity
        activity.binding.tvCommentManage.performClick()
        val comments = shadowOf(activity).nextStartedActivity

        assertEquals(SeriesEpisodeManageActivity::class.java.name, episodes.component!!.className)
        assertEquals("2001", episodes.getStringExtra("series_id"))
        assertEquals(SeriesCommentManageActivity::class.java.name, comments.component!!.className)
        assertEquals("2001", comments.getStringExtra("series_id"))
    }
}
