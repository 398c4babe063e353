/*
 * Drives EpisodePlayerActivity under Robolectric against the backend store. The player is opened
 * either from a hand-built intent, as the comment inbox, a home card or the downloads screen would
 * open it, or by tapping a Featured card on the main screen and building the activity from the
 * recorded intent. Helpers find the page bound at a list position, open the comment panel, the
 * download sheet or the more menu, and swipe the list. Tests then act on the page and check both
 * the views and the store: comments, likes, collects, follows, history, coins and downloads. Work
 * is asynchronous, so checks wait with waitUntil. A waitUntil with an always-false condition just
 * lets playback run for its whole timeout.
 */
package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.openHomeSubTab
import backend.pickQualityAndCheckThePageGoesOn
import backend.signInNewViewer
import backend.waitUntil
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.home.HomeEpisodeFragment
import app.series.ui.SeriesCard
import app.ui.callback.PayStatus
import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentPanel
import app.download.DownloadItem
import app.download.ServiceLocator
import app.player.ui.PlayerListAdapter
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.EpisodeDownloadEntity
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import org.junit.Rule
import org.robolectric.android.controller.ActivityController
import app.ui.episode.EpisodeViewHolder
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.activity.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The episode player opened on a comment (as the comment inbox opens it) takes a new comment. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlayerActivityTest {
    @get:Rule val screens = ClosesScreens()

    /** The player as the comment inbox opens it: on the seeded comment of episode 200301. */
    private fun openOnSeededComment(): EpisodePlayerActivity {
        // The comment the player must show in its opened panel; its id goes out as focusCommentId.
        val seeded = TestBackend.server.store.comments.first { it.episode == "200301" }
        // Extras as the comment inbox passes them: the series, list position 0 and episode 200301,
        // the comment to focus and an empty root comment id.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 0)
            .putExtra("resumeEpisodeId", "200301").putExtra("preferLastWatched", false)
            .putExtra("focusCommentId", seeded.commentId.toString()).putExtra("focusRootCommentId", "")
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        val panel = activity.commentSheetController
        // The panel must be open and already hold the focused comment. 15 seconds allows for both
        // the player's load and the comments' load.
        assertTrue(waitUntil(15_000) { panel.isOpen && panel.commentAdapter.data.any { it.commentId == seeded.commentId.toString() } })
        return activity
    }

    @Test
    fun aCommentPostedFromTheOpenedCommentSheetIsStoredAndListed() {
        val store = TestBackend.server.store
        runBlocking {
            // Signs in through the API client's login call rather than the store. runBlocking is
            // needed because the call is made as a suspend function.
            val bean = ApiClient.service().login(LoginParam(username = "viewer@example.com", password = "viewer123")).data!!
            LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, "viewer@example.com")
        }
        val panel = openOnSeededComment().commentSheetController

        val text = "Posted from the player ${System.nanoTime()}"
        panel.inputEdit.setText(text)
        panel.sendButton.performClick()

        assertTrue(waitUntil(15_000) { panel.commentAdapter.data.any { it.content == text } })
        // 1001 is expected to be the id of the account signed in above.
        assertTrue(store.comments.any { it.content == text && it.episode == "200301" && it.userId == "1001" })
    }

    @Test
    fun sendingSignedOutAsksToLogInAndTheConfirmOpensTheLoginScreen() {
        // Read only for its side effect, before the activity is built. Nobody signs in here, so
        // sending must ask for login.
        TestBackend.server
        val activity = openOnSeededComment()
        val panel = activity.commentSheetController
        panel.inputEdit.setText("Not signed in")
        panel.sendButton.performClick()
        val confirm = { activity.window.decorView.findViewById<View>(R.id.btn_confirm) }
        assertTrue(waitUntil(15_000) { confirm() != null })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity pops one intent per call, so this drains earlier starts. The intent
        // read after the tap is then the one the confirm started.
        while (app.nextStartedActivity != null) Unit
        confirm()!!.performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }

    /** The page at [position] of the player's list, once bound. */
    private fun page(activity: EpisodePlayerActivity, position: Int): EpisodeViewHolder? =
        activity.episodePlayerActivityLayoutBinding.auiVideoListView.getViewHolder(position)

    /** The page of episode 200301 once the player opened on it has bound it. */
    private fun page(activity: EpisodePlayerActivity): EpisodeViewHolder? {
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        // Null until the selected page is bound and belongs to 200301, so a waiting caller ignores
        // a page of another episode.
        return listView.getViewHolder(listView.selectedPosition)?.takeIf { it.episodeId?.episodeId == "200301" }
    }

    private fun openOnFirstEpisode(): EpisodePlayerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 0)
            .putExtra("resumeEpisodeId", "200301").putExtra("preferLastWatched", false)
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        // The page's seriesVo is set once it has bound its episode's data; the taps below rely on
        // that.
        assertTrue(waitUntil(15_000) { page(activity)?.episodeId?.seriesVo != null })
        return activity
    }

    /**
     * The comment panel opened from the first episode's comment button once [commentId] is listed,
     * and that comment's row, laid out so its buttons can be tapped.
     */
    private fun openPanelOn(commentId: String): Pair<CommentPanel, () -> View> {
        // Opens the panel through the page's comment count, then waits until the wanted comment is
        // listed.
        val panel = openOnFirstEpisode().also { page(it)!!.commentCountText!!.performClick() }.commentSheetController
        val row = { panel.commentAdapter.data.indexOfFirst { it.commentId == commentId } }
        assertTrue(waitUntil(15_000) { row() >= 0 })
        val list = panel.commentRecycler
        // Each call lays the list out at 1080 by 4000 pixels before fetching the row, so the row
        // has a bound holder with tappable buttons.
        return panel to { list.measure(0, 0); list.layout(0, 0, 1080, 4000); list.findViewHolderForAdapterPosition(row())!!.itemView }
    }

    @Test
    fun aSignedInViewerLikesThePlayingEpisodeAndCollectsItsSeries() {
        val store = TestBackend.server.store
        val user = signInNewViewer("buttons")
        val activity = openOnFirstEpisode()

        // The count is parsed as a plain integer; it must be shown as digits only.
        val likesBefore = page(activity)!!.likeCountText!!.text.toString().toInt()
        page(activity)!!.likeCountText!!.performClick()
        assertTrue(waitUntil(15_000) { store.likes[user.userId].orEmpty().contains("200301") })
        // The page raises its own count by one after the like.
        assertEquals("${likesBefore + 1}", page(activity)!!.likeCountText!!.text.toString())

        page(activity)!!.collectButton!!.performClick()
        // Collecting is stored per series (2003), not per episode.
        assertTrue(waitUntil(15_000) { store.collects[user.userId].orEmpty().contains("2003") })
    }

    @Test
    fun aSignedInViewerFollowsTheCreatorFromTheBadgeOnThePlayingEpisode() {
        val store = TestBackend.server.store
        val user = signInNewViewer("badge")
        val activity = openOnFirstEpisode()
        val badge = { page(activity)!!.followBadge!! }
        // The badge shows only once the page knows the creator is not yet followed.
        assertTrue(waitUntil(15_000) { badge().visibility == View.VISIBLE })

        badge().performClick()
        // The follow must be recorded against the series' creator.
        assertTrue(waitUntil(15_000) { store.isFollowing(user.userId, store.series("2003").userId) })
        assertTrue(waitUntil(15_000) { badge().visibility == View.GONE })
        // Once followed, the badge is both hidden and disabled, so it cannot be tapped again.
        assertFalse(badge().isEnabled)
    }

    @Test
    fun theAvatarOfThePlayingEpisodeOpensItsCreatorInTheProfilePanel() {
        val activity = openOnFirstEpisode()
        page(activity)!!.avatarView!!.performClick()
        val panel = activity.profilePanelController!!
        // The profile panel must be showing and must have asked for the series' creator.
        assertTrue(waitUntil { panel.isShowing && panel.requestedUserId == TestBackend.server.store.series("2003").userId })
    }

    @Test
    fun theCommentButtonOfThePlayingEpisodeOpensItsComments() {
        // A level-1 comment seeded on 200301.
        val seeded = TestBackend.server.store.comments.first { it.episode == "200301" && it.level == 1 }
        val activity = openOnFirstEpisode()
        page(activity)!!.commentCountText!!.performClick()
        val panel = activity.commentSheetController
        assertTrue(waitUntil(15_000) { panel.isOpen && panel.commentAdapter.data.any { it.commentId == seeded.commentId.toString() } })
    }

    @Test
    fun aCommentPostedOnThePlayingEpisodeCountsOnItsPage() {
        TestBackend.server
        signInNewViewer("counter")
        // Opens the second episode (position 1, episode 200302) rather than the first.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 1)
            .putExtra("resumeEpisodeId", "200302").putExtra("preferLastWatched", false)
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        // Like page(activity), but tied to 200302 so that a page from another episode is not read.
        val page = { listView.getViewHolder(listView.selectedPosition)?.takeIf { it.episodeId?.episodeId == "200302" } }
        assertTrue(waitUntil(15_000) { page()?.episodeId?.seriesVo != null })
        page()!!.commentCountText!!.performClick()
        val panel = activity.commentSheetController
        assertTrue(waitUntil(15_000) { panel.isOpen })
        panel.inputEdit.setText("Counted on the page")
        panel.sendButton.performClick()

        // The page shows the new count at once (before, only a reopened player did).
        assertTrue(waitUntil(15_000) { page()!!.commentCountText!!.text.toString() == "1" })
    }

    /** The download sheet of the player's more menu (the top bar's more button, then its download row). */
    private fun openDownloadSheet(activity: EpisodePlayerActivity): () -> RecyclerView? {
        activity.episodePlayerActivityLayoutBinding.prevButton.performClick()
        activity.window.decorView.findViewById<View>(R.id.llDown).performClick()
        val sheet = { activity.window.decorView.findViewById<RecyclerView>(R.id.rvEpisodes) }
        // The sheet is ready once its first episode row is bound.
        assertTrue(waitUntil { sheet()?.findViewHolderForAdapterPosition(0) != null })
        return sheet
    }

    /** [user]'s download row once the first episode picked in the download sheet is saved. */
    private fun downloadFirstEpisode(activity: EpisodePlayerActivity, user: backend.User): () -> EpisodeDownloadEntity? {
        // Picks the first episode in the sheet, then starts the batch download.
        openDownloadSheet(activity)()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.window.decorView.findViewById<TextView>(R.id.tvBatchDownload).performClick()

        // Room is read off the main thread.
        val row = { Executors.newSingleThreadExecutor().submit(Callable { ServiceLocator.episodeDownloadDao().findByUser(user.userId) }).get().singleOrNull() }
        // Waits for the download to reach STATUS_DONE. singleOrNull needs exactly one row for the
        // user, which a fresh account per test gives.
        assertTrue(waitUntil(15_000) { row()?.downStatus == DownloadItem.STATUS_DONE })
        return row
    }

    @Test
    fun downloadInTheMoreMenuSavesThePickedEpisodeFromTheBackend() {
        val user = signInNewViewer("download")
        val row = downloadFirstEpisode(openOnFirstEpisode(), user)
        // The row keeps the episode, the series and the content type of the episode it saved.
        assertEquals(listOf("200301", "2003", "manju"), row()!!.let { listOf(it.episodeId, it.seriesId, it.contentType) })
        // The saved file holds the body the backend serves for that episode, which begins with
        // this line.
        assertTrue(File(row()!!.filePath).readText().startsWith("Room 404, episode 1 of 7\n"))
    }

    @Test
    fun aDownloadedEpisodeOpenedFromTheDownloadsPlaysItsFile() {
        val user = signInNewViewer("offline")
        val row = downloadFirstEpisode(openOnFirstEpisode(), user)()!!
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDownloadEpisodeActivity::class.java)
            .putExtra("extra_series_id", "2003").putExtra("extra_series_title", "Room 404").putExtra("extra_content_type", "manju")
        val downloads = Robolectric.buildActivity(SeriesDownloadEpisodeActivity::class.java, intent).setup().get()
        val list = downloads.binding.recyclerView
        // Waits for the downloads to load and for the first row to be bound.
        assertTrue(waitUntil { downloads.adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The tap only records the player's intent, so the player is built from it.
        val started = shadowOf(downloads).nextStartedActivity
        val player = Robolectric.buildActivity(EpisodePlayerActivity::class.java, started).setup().get()
        val listView = player.episodePlayerActivityLayoutBinding.auiVideoListView
        assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) })
        // The player's data source is the downloaded file's path, so playback comes from the local
        // file.
        assertEquals(row.filePath, PlayerListAdapter.extractPlayer(listView.getViewHolder(0))!!.mDataSource)
    }

    @Test
    fun theDownloadSheetsCacheFilesLinkOpensTheDownloads() {
        signInNewViewer("cachefiles")
        val activity = openOnFirstEpisode()
        openDownloadSheet(activity)
        activity.window.decorView.findViewById<View>(R.id.llCacheFile).performClick()
        // The cache-files link starts the downloads screen.
        assertEquals(MyDownloadActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /** The main screen's Home › Featured card of [seriesId] tapped, and the player it starts once it plays. */
    private fun openFromMainScreen(seriesId: String): ActivityController<EpisodePlayerActivity> {
        TestBackend.server
        // Sub-tab 0 of the home screen is Featured.
        val (index, home) = openHomeSubTab(0)
        val featured = home.childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().first()
        val adapter = featured.sectionAdapter.value
        // Adapter position is the card's data index plus the header count; a card at index 2 with
        // one header is at 3. A missing card gives -1 plus the headers, which the wait below
        // rejects.
        val position = { adapter.data.indexOfFirst { it is SeriesCard && it.series.seriesId == seriesId } + adapter.headerLayoutCount }
        assertTrue(waitUntil { position() >= adapter.headerLayoutCount })
        val list = featured.fragmentBinding.list as RecyclerView
        list.scrollToPosition(position())
        assertTrue(waitUntil { list.findViewHolderForAdapterPosition(position()) != null })
        // Taps within 500 ms of the last count as one; the last is a static that an earlier
        // test's clock (Robolectric starts each test's clock again) may have set ahead of this one's;
        // the row throttle's last, on the wall clock, may be an earlier test's tap of a moment ago.
        app.cover.AppUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000L)
        // Zero is long past on the wall clock, so the row throttle lets the tap through.
        adapterutil.AdapterBinder.lastClickTime = 0L
        // Drains earlier starts so the intent read after the tap is the player's.
        while (shadowOf(index).nextStartedActivity != null) Unit
        list.findViewHolderForAdapterPosition(position())!!.itemView.performClick()
        val started = shadowOf(index).nextStartedActivity
        assertEquals(EpisodePlayerActivity::class.java.name, started?.component?.className)
        // Returns the controller so that tests can pause, stop and destroy the activity
        // themselves.
        val player = Robolectric.buildActivity(EpisodePlayerActivity::class.java, started).setup()
        val listView = player.get().episodePlayerActivityLayoutBinding.auiVideoListView
        assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) })
        return player
    }

    /** The top bar's more menu, and its row [row] once shown. */
    private fun moreMenuRow(activity: EpisodePlayerActivity, row: Int): View {
        activity.episodePlayerActivityLayoutBinding.prevButton.performClick()
        val view = { activity.window.decorView.findViewById<View>(row) }
        assertTrue(waitUntil { view()?.isShown == true })
        return view()!!
    }

    @Test
    fun aPickInTheMoreMenuClosesItAndQualityListsThePlayersTracksAndSwitchesToThePickedOne() {
        val activity = openFromMainScreen("2003").get()
        val decor = activity.window.decorView
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        // Lets playback run two seconds before the menu is opened.
        waitUntil(2_000) { false }
        moreMenuRow(activity, R.id.llImageQuality).performClick()
        val rows = { decor.findViewById<RecyclerView>(R.id.rvList) }
        assertTrue(waitUntil { rows()?.findViewHolderForAdapterPosition(0) != null })
        // Picking the row closes the more menu, so the quality row is no longer shown.
        assertFalse(decor.findViewById<View>(R.id.llImageQuality)?.isShown == true)

        // One row for each video track the playing source reports, labelled by its rank.
        val tracks = PlayerListAdapter.extractPlayer(listView.getViewHolder(0))!!.player!!.mediaInfo.trackInfos
        // One row for each track the playing source reports.
        assertEquals(tracks.size, rows()!!.adapter!!.itemCount)
        val row = rows()!!.findViewHolderForAdapterPosition(0)!!.itemView
        // The first row carries the video_quality_gd label.
        assertEquals(activity.getString(R.string.video_quality_gd), row.findViewById<TextView>(R.id.label_view).text.toString())
        val before = listView.getPlayPosition(0)
        row.performClick()
        // After the switch, playback resumes no earlier than where it was.
        assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) && listView.getPlayPosition(0) >= before })
        // The first row maps to the first source of the first episode, whose URL becomes the data
        // source.
        assertEquals(activity.episodes[0].episodeSources!![0].url, PlayerListAdapter.extractPlayer(listView.getViewHolder(0))!!.mDataSource)
    }

    @Test
    fun aQualityPickedOnThePageGoesOnFromWhereItWasAndClosesTheList() {
        val activity = openFromMainScreen("2003").get()
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        waitUntil(2_000) { false }
        page(activity, 0)!!.qualityText!!.performClick()
        pickQualityAndCheckThePageGoesOn(activity.window.decorView, listView)
    }

    @Test
    fun theMoreMenusCollectRowShowsTheSeriesCollectStateAsItToggles() {
        val store = TestBackend.server.store
        val user = signInNewViewer("morecollect")
        // Collected in the store before the player opens, so the row starts in the collected
        // state.
        store.collects.getOrPut(user.userId) { LinkedHashSet() }.add("2003")
        val activity = openFromMainScreen("2003").get()
        val row = moreMenuRow(activity, R.id.llCollect)
        val icon = { activity.window.decorView.findViewById<ImageView>(R.id.ivCollect).drawable.constantState }
        // Drawables from one resource share a constantState, so equal states mean the same icon is
        // shown.
        val collected = activity.getDrawable(R.drawable.ic_topic_collect)!!.constantState
        assertTrue(waitUntil { icon() == collected })
        row.performClick()
        // The first tap uncollects: the store drops 2003 and the icon changes; the second tap
        // reverses both.
        assertTrue(waitUntil(15_000) { !store.collects[user.userId].orEmpty().contains("2003") && icon() != collected })
        row.performClick()
        assertTrue(waitUntil(15_000) { store.collects[user.userId].orEmpty().contains("2003") && icon() == collected })
    }

    // A phone-sized screen: the sheet is half the player's height, and its episode grid gets what its header leaves.
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    fun thePagesEpisodeLineOpensTheEpisodeSheetWithItsFavouriteButtonAndAPickPlaysFromTheStart() {
        signInNewViewer("episodesheet")
        val activity = openFromMainScreen("2002").get()
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        // Lets the first episode play three seconds before the episode line is tapped.
        waitUntil(3_000) { false }
        val line = page(activity, 0)!!.actionTextView!!
        assertTrue(line.isShown)
        line.performClick()
        val sheet = activity.detailSheetController
        assertTrue(waitUntil { sheet.opened && sheet.episodesList.findViewHolderForAdapterPosition(2) != null })
        // A new viewer has not collected 2002, so the button offers to add it.
        assertEquals(activity.getString(R.string.add_to_collection), sheet.favoriteButton.text.toString())

        sheet.episodesList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(waitUntil(15_000) { activity.currentIndex == 2 && listView.isPlayingAt(2) })
        // Under two seconds of position means the picked episode started from its beginning.
        assertTrue(listView.getPlayPosition(2) < 2_000L)
    }

    @Test
    fun theCommentSheetOpenedInThePlayerStandsOnTheScreenAndClosedLetsThePlayerPage() {
        val activity = openFromMainScreen("2002").get()
        page(activity, 0)!!.commentCountText!!.performClick()
        val sheet = activity.commentSheetController.sheetController
        // Waits until the sheet has expanded and its animation has finished before its position is
        // read.
        assertTrue(waitUntil { sheet.isExpended && !sheet.expanding })
        // Its bottom edge, where it is drawn, is the screen's.
        val root = activity.episodePlayerActivityLayoutBinding.contentLayer
        // bottom plus translationY is where the sheet's bottom edge is drawn; it must equal the
        // root's height.
        assertEquals(root.height.toFloat(), sheet.sheet.bottom + sheet.sheet.translationY)

        activity.window.decorView.findViewById<View>(R.id.iv_close_panel).performClick()
        assertTrue(waitUntil { !sheet.sheet.isShown })
        // After the sheet closes, the list must still page to the next episode.
        swipeTo(activity, 1)
    }

    @Test
    fun thePagesCommentCountFollowsAPostAndADeleteInTheMeasureItLoadsWith() {
        signInNewViewer("pagecount")
        val activity = openFromMainScreen("2003").get()
        val count = { page(activity, 0)!!.commentCountText!!.text.toString().toInt() }
        // The count the page loaded with; the post must raise it by one and the delete must bring
        // it back.
        val loaded = count()
        page(activity, 0)!!.commentCountText!!.performClick()
        val panel = activity.commentSheetController
        assertTrue(waitUntil(15_000) { panel.isOpen && panel.commentAdapter.data.isNotEmpty() })
        val text = "Counted on the page ${System.nanoTime()}"
        panel.inputEdit.setText(text)
        panel.sendButton.performClick()
        val row = { panel.commentAdapter.data.indexOfFirst { it.content == text } }
        assertTrue(waitUntil(15_000) { row() >= 0 && count() == loaded + 1 })

        val list = panel.commentRecycler
        // Lays the list out so that the new row has a bound holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // For the viewer's own comment, the more button deletes it.
        list.findViewHolderForAdapterPosition(row())!!.itemView.findViewById<View>(R.id.ivMore).performClick()
        // The row must be gone and the count back at its loaded value.
        assertTrue(waitUntil(15_000) { row() < 0 && count() == loaded })
    }

    /** A swipe of the player's list to [position], once the page there plays. */
    private fun swipeTo(activity: EpisodePlayerActivity, position: Int) {
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        // Scrolls smoothly, as a swipe would, so the list's own page change picks the new episode.
        listView.recyclerView.smoothScrollToPosition(position)
        assertTrue(waitUntil(15_000) { activity.currentIndex == position && listView.isPlayingAt(position) })
    }

    @Test
    fun leavingOnALockedEpisodeKeepsTheRecordOfTheEpisodeThatPlayedOnTheServer() {
        val store = TestBackend.server.store
        val user = signInNewViewer("lockedleave")
        val controller = openFromMainScreen("2003")
        val activity = controller.get()
        // Plays episode 200302 for about three seconds so that it has progress to record.
        swipeTo(activity, 1)
        waitUntil(3_000) { false }
        // Position 2 is locked; arriving there raises the pay dialog.
        activity.episodePlayerActivityLayoutBinding.auiVideoListView.recyclerView.smoothScrollToPosition(2)
        assertTrue(waitUntil(15_000) { activity.currentIndex == 2 && activity.goldPayDialog != null })

        // Leaves the player while it sits on the locked episode.
        controller.pause().stop().destroy()
        waitUntil(3_000) { false }
        val record = store.history[user.userId]?.get("2003")
        // The record keeps 200302, the last episode that played, not the locked one it stopped on;
        // three seconds of play gives progress of at least 2.
        assertEquals("200302", record?.episodeId)
        assertTrue(record!!.progress >= 2)
    }

    @Test
    fun afterPayingTheUnlockTheScreensBalanceIsTheOneLeft() {
        val user = signInNewViewer("paid")
        user.coins = java.math.BigDecimal("100")
        val activity = openFromMainScreen("2003").get()
        activity.episodePlayerActivityLayoutBinding.auiVideoListView.recyclerView.smoothScrollToPosition(2)
        assertTrue(waitUntil(15_000) { activity.goldPayDialog?.isShow() == true })
        val dialog = activity.goldPayDialog!!
        assertTrue(waitUntil { dialog.tvAvailable.text.contains("100") })
        dialog.btnPay.performClick()
        // 100 coins minus the unlock price must leave 75, so the price here is 25.
        assertTrue(waitUntil(15_000) { user.coins.toInt() == 75 && dialog.payStatus == PayStatus.UNLOCK_SUCCESS })
        // The screen's balance is shown with two decimals, as 75.00.
        assertTrue(waitUntil { activity.goldOriginal == "75.00" })
    }

    /** The player as a home card opens it: the series alone, at its first position. */
    private fun openFromHomeCard(seriesId: String): ActivityController<EpisodePlayerActivity> {
        // No episode or resume extras, so the player decides where the series starts.
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", seriesId).putExtra("position", 0)
        return Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup()
    }

    @Test
    fun aSwipeMovesToTheNextEpisodeAndLeavingSavesThatEpisode() {
        val store = TestBackend.server.store
        val user = signInNewViewer("swipe")
        val controller = openFromHomeCard("2002")
        val activity = controller.get()
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) })

        listView.recyclerView.smoothScrollToPosition(1)
        assertTrue(waitUntil(15_000) { activity.currentIndex == 1 && listView.isPlayingAt(1) })
        // The title bar follows the swipe to the second episode.
        assertEquals(activity.episodes[1].title, activity.episodePlayerActivityLayoutBinding.episodeTitleText.text.toString())
        waitUntil(3_000) { false }
        controller.pause()
        // Pausing is enough to save the playing episode 200202 with its progress.
        assertTrue(waitUntil(15_000) { store.history[user.userId]?.get("2002")?.let { it.episodeId == "200202" && it.progress >= 2 } == true })
    }

    @Test
    fun anEndedEpisodeGoesOnToTheNextAndReopeningResumesIt() {
        val user = signInNewViewer("ended")
        val controller = openFromHomeCard("2002")
        val listView = controller.get().episodePlayerActivityLayoutBinding.auiVideoListView
        assertTrue(waitUntil(15_000) { listView.isPlayingAt(0) })
        // Seeks to 59 seconds so that the episode ends soon; the list then moves on to position 1
        // by itself.
        listView.seekAndPlayAt(0, 59_000L)
        assertTrue(waitUntil(15_000) { controller.get().currentIndex == 1 && listView.isPlayingAt(1) })
        waitUntil(4_000) { false }
        controller.pause().stop().destroy()

        // The local watch record holds the episode watched and its position; the card reopens it there.
        val stored = { Executors.newSingleThreadExecutor().submit(Callable { ProjectApplication.database.episodeWatchRecordDao().find(user.userId, "2002") }).get() }
        // Room is read off the main thread. About four seconds of play on 200202 gives at least 3
        // seconds watched.
        assertTrue(waitUntil { stored()?.let { it.episodeId == "200202" && it.watchDurationSec >= 3 } == true })
        val record = stored()!!
        val reopened = openFromHomeCard("2002").get()
        val again = reopened.episodePlayerActivityLayoutBinding.auiVideoListView
        assertTrue(waitUntil(15_000) { reopened.currentIndex == 1 && again.isPlayingAt(1) })
        // Resumes at the saved position or later: 3 seconds saved means at least 3000 ms.
        assertTrue(again.getPlayPosition(1) >= record.watchDurationSec * 1000L)
    }

    @Test
    fun aViewerDeletesTheirOwnCommentWithItsMoreButton() {
        val store = TestBackend.server.store
        val user = signInNewViewer("delete")
        // Adds a comment by this viewer so that its row shows the more button that deletes.
        val mine = store.addComment(user, "To be deleted ${System.nanoTime()}", "200301", null, null).commentId.toString()
        val (panel, row) = openPanelOn(mine)
        row().findViewById<View>(R.id.ivMore).performClick()

        assertTrue(waitUntil(15_000) { panel.commentAdapter.data.none { it.commentId == mine } })
        assertTrue(store.comments.none { it.commentId.toString() == mine })
    }

    @Test
    fun aSignedInViewerLikesASeededCommentInThePanel() {
        val store = TestBackend.server.store
        val user = signInNewViewer("clike")
        val seeded = store.comments.first { it.episode == "200301" && it.level == 1 }
        // The like count before the tap; the row must show one more.
        val likesBefore = seeded.likes.size
        val id = seeded.commentId.toString()
        val (panel, row) = openPanelOn(id)
        val like = { row().findViewById<TextView>(R.id.tvLike) }
        like().performClick()

        // The store must record the like, and the panel's row must be marked liked.
        assertTrue(waitUntil(15_000) { user.userId in seeded.likes && panel.commentAdapter.data.first { it.commentId == id }.isLike == 1 })
        assertEquals("${likesBefore + 1}", like().text.toString())
    }

    @Test
    fun aSignedInViewerRepliesToASeededCommentInThePanel() {
        val store = TestBackend.server.store
        val user = signInNewViewer("creply")
        val seeded = store.comments.first { it.episode == "200301" && it.level == 1 }
        val id = seeded.commentId.toString()
        val (panel, row) = openPanelOn(id)
        // The reply button makes the next send a reply to this comment.
        row().findViewById<View>(R.id.tvReply).performClick()

        val text = "Replied in the player ${System.nanoTime()}"
        panel.inputEdit.setText(text)
        panel.sendButton.performClick()

        // The reply is stored with the seeded comment as its parent.
        assertTrue(waitUntil(15_000) { store.comments.any { it.content == text && it.parentId == seeded.commentId && it.userId == user.userId } })
        // The reply must appear nested under its parent in the panel.
        assertTrue(waitUntil(15_000) { panel.commentAdapter.data.any { it.commentId == id && it.replies.orEmpty().any { r -> r.content == text } } })
    }
}
