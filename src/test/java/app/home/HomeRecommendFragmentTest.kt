package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import app.cover.LoginManager
import app.feed2.PlayerDefaults
import app.player.ui.PlayerListAdapter
import app.cover.PlayRecordRepository
import backend.ClosesScreens
import backend.TestBackend
import backend.drag
import backend.pickQualityAndCheckThePageGoesOn
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The home tab's recommend feed, the sub-tab IndexActivity opens on. */
@RunWith(RobolectricTestRunner::class)
class HomeRecommendFragmentTest {
    @get:Rule val screens = ClosesScreens()

    /** The index screen, signed in, with its feed and the feed's list once the first episode plays. */
    private fun openFeed(): Triple<ActivityController<IndexActivity>, HomeRecommendFragment, AUIVideoFunctionListView> {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        // The viewer has read the start notices, which would lie over the feed.
        store.popupsDone.getOrPut(user.userId) { hashSetOf() }.addAll(store.seed.popups.map { it.popupId })
        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        val feed = controller.get().getHomeFragment()!!.findVideoFragment()!!
        val list = feed.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        assertTrue(waitUntil(15_000) { list.isPlayerReadyAt(0) })
        return Triple(controller, feed, list)
    }

    @Test
    fun backFromTheEpisodePlayerTheFeedPlaysItsEpisodeAgain() {
        val (controller, feed, list) = openFeed()
        val episode = feed.episodeList[0]

        // An episode picked in the series sheet opens the episode player over the index screen.
        HomeRecommendFragment.startEpisodePlayer(feed, episode)
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(EpisodePlayerActivity::class.java.name, started.component?.className)
        controller.pause().stop()

        // Back from the player, the feed plays the page it left (before, it restarted it on every pass).
        controller.restart().start().resume()
        assertTrue(waitUntil(15_000) { !feed.resumeFromSelection && list.isPlayerReadyAt(0) })
        assertEquals(episode.episodeId, list.getViewHolder(list.selectedPosition)?.episodeId?.episodeId)
    }

    // A phone-sized screen: the sheet is half the feed's height, and its lists get what its header leaves.
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    fun tappingTheSeriesTitleOpensTheSeriesSheetWithSimilarSeries() {
        val server = TestBackend.server
        val (controller, feed, list) = openFeed()
        val series = server.store.series.getValue(feed.episodeList[0].seriesId)

        list.getViewHolder(0)!!.seriesTitleText!!.performClick()
        val sheet = feed.detailSheetController
        assertTrue(waitUntil(15_000) { sheet.opened && sheet.similarAdapter.data.isNotEmpty() })
        assertEquals(series.title, sheet.seriesTitle.text.toString())
        // The similar list holds the stand-in's series of the same type (before, it was fed play records).
        val similar = sheet.similarAdapter.data.map { it as SeriesListBean }
        assertTrue(similar.all { server.store.series[it.seriesId]?.type == series.type })

        // An episode picked in the sheet closes it and opens the episode player at that episode's
        // start (the feed's position belongs to the episode the feed plays).
        val pick = if (feed.currentSeriesDetails!!.episodes[0].episodeId == feed.episodeList[0].episodeId) 1 else 0
        sheet.episodesList.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        assertTrue(waitUntil(5_000) { shadowOf(controller.get()).peekNextStartedActivity() != null })
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(EpisodePlayerActivity::class.java.name, started.component?.className)
        assertEquals(-1L, started.getLongExtra("resumeProgressMs", 0L))
        assertFalse(sheet.opened)
    }

    @Test
    fun thePagesMoreMenuSetsThePlayingEpisodesSpeed() {
        val (controller, _, list) = openFeed()
        val decor = controller.get().window.decorView
        list.getViewHolder(0)!!.moreButton!!.performClick()
        assertTrue(waitUntil { decor.findViewById<View>(R.id.llSpeed)?.isShown == true })
        decor.findViewById<View>(R.id.llSpeed).performClick()

        // The speed menu lists the speeds; the one picked plays the page in view (before, the button did nothing).
        val speeds = { decor.findViewById<RecyclerView>(R.id.rvList) }
        assertTrue(waitUntil { speeds()?.findViewHolderForAdapterPosition(0) != null })
        speeds()!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(AppUtils.getPlaybackSpeeds()[3].speed, PlayerListAdapter.extractPlayer(list.getViewHolder(0))!!.player!!.speed, 0.001f)
        PlayerDefaults.playbackSpeed = 1f // the speed is the process's: later tests start at normal speed
    }

    @Test
    fun aQualityPickedInThePagesMoreMenuGoesOnFromWhereItWasAndClosesTheList() {
        val (controller, _, list) = openFeed()
        val decor = controller.get().window.decorView
        waitUntil(2_000) { false }
        list.getViewHolder(0)!!.moreButton!!.performClick()
        assertTrue(waitUntil { decor.findViewById<View>(R.id.llImageQuality)?.isShown == true })
        decor.findViewById<View>(R.id.llImageQuality).performClick()
        pickQualityAndCheckThePageGoesOn(decor, list)
    }

    @Test
    fun theFirstSwipeOnTheFeedStaysOnTheNextEpisode() {
        val (controller, feed, list) = openFeed()
        controller.get().window.decorView.let { drag(it, it.width / 2f, it.height * 0.7f, it.height * 0.2f) }
        assertTrue(waitUntil(5_000) { list.isPlayerReadyAt(1) })

        // The feed takes the page selected, so its next start plays it (before, it went back to the first).
        waitUntil(3_000) { false }
        assertEquals(1, list.selectedPosition)
        assertEquals(1, feed.selectedIndex)
        assertTrue(list.isPlayerReadyAt(1))
    }

    @Test
    fun theFeedPausesWhileAnotherScreenIsOverIt() {
        val (controller, _, list) = openFeed()

        controller.pause()
        assertFalse(list.isPlayerReadyAt(0))
        assertFalse(PlayRecordRepository.isTracking)

        controller.resume()
        assertTrue(waitUntil(5_000) { list.isPlayerReadyAt(0) })
    }

    @Test
    fun theSeriesSheetClosesOnBackAndOnATapAboveIt() {
        val (controller, feed, list) = openFeed()
        val sheet = feed.detailSheetController
        list.getViewHolder(0)!!.seriesTitleText!!.performClick()
        assertTrue(waitUntil(15_000) { sheet.opened })
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(waitUntil(2_000) { !sheet.opened })
        assertFalse(controller.get().isFinishing)

        list.getViewHolder(0)!!.seriesTitleText!!.performClick()
        assertTrue(waitUntil(5_000) { sheet.opened })
        waitUntil(1_000) { false }
        // Just above the sheet: the page reaches down to it once the index screen's bars are hidden.
        val top = IntArray(2).also { sheet.sheetView.getLocationInWindow(it) }[1] + sheet.sheetView.translationY
        drag(controller.get().window.decorView, 100f, top - 10f, top - 10f)
        assertTrue(waitUntil(2_000) { !sheet.opened })
    }

    @Test
    fun theCommentSheetLaysTheScreenOutOnceAndClosesOnBack() {
        val (controller, feed, list) = openFeed()
        val decor = controller.get().window.decorView
        var passes = 0
        decor.viewTreeObserver.addOnGlobalLayoutListener { check(++passes < 200) { "the screen lays itself out without end" } }
        list.getViewHolder(0)!!.commentCountText!!.performClick()
        val panel = feed.commentSheetController
        assertTrue(waitUntil(5_000) { panel.sheetController.isExpended })
        waitUntil(2_000) { false }

        controller.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(waitUntil(2_000) { !panel.sheetController.isExpended })
    }
}
