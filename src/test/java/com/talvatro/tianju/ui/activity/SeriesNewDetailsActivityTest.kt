/*
 * Opens SeriesNewDetailsActivity for a series id and checks what it loads from TestBackend's
 * server: title and episodes, the error path for an unknown id, comment likes, the collect button,
 * the similar list, the author and the update mark. The open helper builds the screen and pumps
 * the main looper until a caller-given condition holds or 10 s pass. Tests that need an account
 * register one in the server's store, issue it a token and pass that to LoginManager. Several
 * tests seed the store directly, such as collects, and then compare the store with the screen
 * after a tap.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import app.home.FragmentPagerHost
import app.home.HomeFragment2
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The series detail screen, opened with the "seriesId" extra as the app opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SeriesNewDetailsActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * `until` gets the built activity and is re-checked on every pass; open returns whether or not
     * it ever held, so callers assert afterwards.
     */
    private fun open(seriesId: String, until: (SeriesNewDetailsActivity) -> Boolean): SeriesNewDetailsActivity {
        TestBackend.server
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesNewDetailsActivity::class.java)
            .putExtra("seriesId", seriesId)
        val activity = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !until(activity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun showsTheSeriesTitleAndItsEpisodes() {
        // More than zero episodes means the detail answer has been applied to the screen.
        val activity = open("2001") { it.episodeAdapter.itemCount > 0 }
        assertEquals("The Lighthouse Contract", activity.binding.tvTitle.text.toString())
        assertEquals(8, activity.episodeAdapter.itemCount)
        // Episode numbers 1 to 8 in order: the list shows every episode in order, with none
        // repeated.
        assertEquals((1..8).toList(), activity.episodeAdapter.items.map { it.episodeNumber })
    }

    @Test
    fun anUnknownSeriesToastsAndClosesTheScreen() {
        // An unknown id leaves the episode list empty, so the screen finishing is the condition to
        // wait for.
        val activity = open("no-such-series") { it.isFinishing }
        assertTrue(activity.isFinishing)
        assertNotNull(ShadowToast.getLatestToast())
        assertEquals(0, activity.episodeAdapter.itemCount)
    }

    @Test
    fun aCommentLikedOnTheCommentsTabIsLikedOnTheServerAndShowsIt() {
        val store = TestBackend.server.store
        // nanoTime keeps each run's email new, so register never meets an existing account.
        val user = store.register("likes" + System.nanoTime() + "@example.com", "likes123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        // The comment is added through the store before the screen opens, so the first comments
        // page already holds it.
        val comment = store.addComment(user, "Liked from the details ${System.nanoTime()}", "200401", null, null)
        val activity = open("2004") { it.episodeAdapter.itemCount > 0 }

        activity.binding.layoutTab.llTabReview.performClick()
        val row = { activity.commentAdapter.items.indexOfFirst { it.commentId == comment.commentId.toString() } }
        assertTrue(waitUntil { row() >= 0 })
        val list = activity.binding.rvComment
        // Under Robolectric the list has no size until measured and laid out, so every call lays
        // it out on a 1080×4000 area before asking for the row's holder; it re-reads row() in case
        // the list was rebuilt after the like.
        val rowView = { list.measure(0, 0); list.layout(0, 0, 1080, 4000); list.findViewHolderForAdapterPosition(row())!!.itemView }
        rowView().findViewById<android.view.View>(R.id.comment_like).performClick()

        // Waits for both ends: the server records the user's like, and the adapter's row flips
        // isLike to 1.
        assertTrue(waitUntil { user.userId in comment.likes && activity.commentAdapter.items[row()].isLike == 1 })
        // The count reads "1" because the comment was new with no earlier likes.
        assertEquals("1", rowView().findViewById<android.widget.TextView>(R.id.tv_like_count).text.toString())
    }
    /** A newly registered viewer, signed in. */
    private fun signIn(name: String) = TestBackend.server.store.register("$name${System.nanoTime()}@example.com", "secret1").also {
        // Signs the new account in with a token the store issued itself, so requests from the
        // screen are made as that user.
        LoginManager.onLoginSuccess(TestBackend.server.store.issueToken(it), it.userId, "email", null, null, it.email)
    }

    @Test
    fun theCollectButtonShowsTheSeriesStateAfterOpeningAndAfterATap() {
        val store = TestBackend.server.store
        val user = signIn("collect")
        // Collecting through the store rather than the screen means the label seen after opening
        // comes from the server's answer.
        store.collects.getOrPut(user.userId) { LinkedHashSet() }.add("2002")
        val activity = open("2002") { it.episodeAdapter.itemCount > 0 }
        // The expected labels are read through the activity's own resources by id, so the checks
        // follow whatever text those ids hold.
        val collected = activity.getString(2131886549)
        assertTrue(waitUntil { activity.binding.tvFollow.text.toString() == collected })

        activity.binding.tvFollow.performClick()
        // `== false` needs the user's set to exist and lack "2002"; a null set fails the wait.
        assertTrue(waitUntil { store.collects[user.userId]?.contains("2002") == false })
        assertTrue(waitUntil { activity.binding.tvFollow.text.toString() == activity.getString(2131886548) })
    }

    @Test
    fun theSimilarListHoldsOtherSeriesOfTheType() {
        val store = TestBackend.server.store
        val activity = open("2002") { it.likeAdapter.data.isNotEmpty() }
        // The cast assumes every item in likeAdapter is a SeriesListBean; any other type throws.
        val similar = activity.likeAdapter.data.map { (it as SeriesListBean).seriesId }
        assertTrue(similar.isNotEmpty())
        // Every similar series must be of type "manju" in the store; an id missing from the store
        // gives null and fails.
        assertTrue(similar.all { store.series[it]?.type == "manju" })
    }

    @Test
    fun theAuthorIsTheCreatorsName() {
        val store = TestBackend.server.store
        // getValue throws if the series' creator is not a user in the store.
        val creator = store.users.getValue(store.series("2002").userId)
        val activity = open("2002") { it.binding.tvAuthor.text.isNotEmpty() }
        assertEquals(creator.nickname, activity.binding.tvAuthor.text.toString())
    }

    @Test
    fun openingACollectedSeriesFromTheBingeListClearsItsUpdateMark() {
        val store = TestBackend.server.store
        val user = signIn("mark")
        // Collected with no record of its updates being seen: the series carries the update mark.
        store.collects.getOrPut(user.userId) { LinkedHashSet() }.add("2003")
        // Confirms the mark is set before the screen opens, so its clearing below can only come
        // from opening the series.
        assertTrue(store.hasUpdate(user, store.series("2003")))
        // idle() runs the tasks already queued on the main looper, so the bottom bar's rows exist
        // before one is tapped.
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (index.indexLayoutBinding.rvBottom as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        lateinit var binge: HomeFragment2
        // Finds the pager host, captures its first tab as the HomeFragment2 binge list, and waits
        // until that fragment has a view.
        assertTrue(waitUntil { index.supportFragmentManager.fragments.filterIsInstance<FragmentPagerHost>().firstOrNull()?.getTabFragment(0)?.also { binge = it as HomeFragment2 }?.view != null })
        // headerLayoutCount skips header rows, so this is the first data row.
        val row = { binge.listAdapter.recyclerView.findViewHolderForAdapterPosition(binge.listAdapter.headerLayoutCount) }
        assertTrue(waitUntil { binge.listAdapter.data.isNotEmpty() && row() != null })
        row()!!.itemView.performClick()

        // Built from the intent the index screen started when the row was tapped, so it carries
        // the extras the app itself sets.
        val details = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        // Set once the stand-in answered the mark request with success (a failure only logs).
        assertTrue(waitUntil { details.requestedUserId == user.userId })
        // The mark is gone from the store once the screen reported success.
        assertFalse(store.hasUpdate(user, store.series("2003")))
        // An empty log under the screen's tag means no failure was logged on the way.
        assertTrue(ShadowLog.getLogsForTag("SeriesNewDetails").isEmpty())
    }
}
