package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import app.api.ApiClient
import app.cover.LoginManager
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.comment.CommentPanel
import app.download.DownloadItem
import app.download.ServiceLocator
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

/** The episode player opened on a comment (as the comment inbox opens it) takes a new comment. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlayerActivityTest {

    /** The player as the comment inbox opens it: on the seeded comment of episode 200301. */
    private fun openOnSeededComment(): EpisodePlayerActivity {
        val seeded = TestBackend.server.store.comments.first { it.episode == "200301" }
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 0)
            .putExtra("resumeEpisodeId", "200301").putExtra("preferLastWatched", false)
            .putExtra("focusCommentId", seeded.commentId.toString()).putExtra("focusRootCommentId", "")
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        val panel = activity.commentSheetController
        assertTrue(waitUntil(15_000) { panel.isOpen && panel.commentAdapter.data.any { it.commentId == seeded.commentId.toString() } })
        return activity
    }

    @Test
    fun aCommentPostedFromTheOpenedCommentSheetIsStoredAndListed() {
        val store = TestBackend.server.store
        runBlocking {
            val bean = ApiClient.service().login(LoginParam(username = "viewer@example.com", password = "viewer123")).data!!
            LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, "viewer@example.com")
        }
        val panel = openOnSeededComment().commentSheetController

        val text = "Posted from the player ${System.nanoTime()}"
        panel.inputEdit.setText(text)
        panel.sendButton.performClick()

        assertTrue(waitUntil(15_000) { panel.commentAdapter.data.any { it.content == text } })
        assertTrue(store.comments.any { it.content == text && it.episode == "200301" && it.userId == "1001" })
    }

    @Test
    fun sendingSignedOutAsksToLogInAndTheConfirmOpensTheLoginScreen() {
        TestBackend.server
        val activity = openOnSeededComment()
        val panel = activity.commentSheetController
        panel.inputEdit.setText("Not signed in")
        panel.sendButton.performClick()
        val confirm = { activity.window.decorView.findViewById<View>(R.id.btn_confirm) }
        assertTrue(waitUntil(15_000) { confirm() != null })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        confirm()!!.performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }

    /** The page of episode 200301 once the player opened on it has bound it. */

    private fun page(activity: EpisodePlayerActivity): EpisodeViewHolder? {
        val listView = activity.episodePlayerActivityLayoutBinding.auiVideoListView
        return listView.getViewHolder(listView.selectedPosition)?.takeIf { it.episodeId?.episodeId == "200301" }
    }

    private fun openOnFirstEpisode(): EpisodePlayerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 0)
            .putExtra("resumeEpisodeId", "200301").putExtra("preferLastWatched", false)
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        assertTrue(waitUntil(15_000) { page(activity)?.episodeId?.seriesVo != null })
        return activity
    }

    /**
     * The comment panel opened from the first episode's comment button once [commentId] is listed,
     * and that comment's row, laid out so its buttons can be tapped.
     */
    private fun openPanelOn(commentId: String): Pair<CommentPanel, () -> View> {
        val panel = openOnFirstEpisode().also { page(it)!!.commentCountText!!.performClick() }.commentSheetController
        val row = { panel.commentAdapter.data.indexOfFirst { it.commentId == commentId } }
        assertTrue(waitUntil(15_000) { row() >= 0 })
        val list = panel.commentRecycler
        return panel to { list.measure(0, 0); list.layout(0, 0, 1080, 4000); list.findViewHolderForAdapterPosition(row())!!.itemView }
    }

    @Test
    fun aSignedInViewerLikesThePlayingEpisodeAndCollectsItsSeries() {
        val store = TestBackend.server.store
        val user = signInNewViewer("buttons")
        val activity = openOnFirstEpisode()

        val likesBefore = page(activity)!!.likeCountText!!.text.toString().toInt()
        page(activity)!!.likeCountText!!.performClick()
        assertTrue(waitUntil(15_000) { store.likes[user.userId].orEmpty().contains("200301") })
        assertEquals("${likesBefore + 1}", page(activity)!!.likeCountText!!.text.toString())

        page(activity)!!.collectButton!!.performClick()
        assertTrue(waitUntil(15_000) { store.collects[user.userId].orEmpty().contains("2003") })
    }

    @Test
    fun aSignedInViewerFollowsTheCreatorFromTheBadgeOnThePlayingEpisode() {
        val store = TestBackend.server.store
        val user = signInNewViewer("badge")
        val activity = openOnFirstEpisode()
        val badge = { page(activity)!!.followBadge!! }
        assertTrue(waitUntil(15_000) { badge().visibility == View.VISIBLE })

        badge().performClick()
        assertTrue(waitUntil(15_000) { store.isFollowing(user.userId, store.series("2003").userId) })
        assertTrue(waitUntil(15_000) { badge().visibility == View.GONE })
        assertFalse(badge().isEnabled)
    }

    @Test
    fun theAvatarOfThePlayingEpisodeOpensItsCreatorInTheProfilePanel() {
        val activity = openOnFirstEpisode()
        page(activity)!!.avatarView!!.performClick()
        val panel = activity.profilePanelController!!
        assertTrue(waitUntil { panel.isShowing && panel.requestedUserId == TestBackend.server.store.series("2003").userId })
    }

    @Test
    fun theCommentButtonOfThePlayingEpisodeOpensItsComments() {
        val seeded = TestBackend.server.store.comments.first { it.episode == "200301" && it.level == 1 }
        val activity = openOnFirstEpisode()
        page(activity)!!.commentCountText!!.performClick()
        val panel = activity.commentSheetController
        assertTrue(waitUntil(15_000) { panel.isOpen && panel.commentAdapter.data.any { it.commentId == seeded.commentId.toString() } })
    }

    @Test
    fun downloadInTheMoreMenuSavesThePickedEpisodeFromTheBackend() {
        val store = TestBackend.server.store
        val user = signInNewViewer("download")
        val activity = openOnFirstEpisode()
        activity.episodePlayerActivityLayoutBinding.prevButton.performClick()
        activity.window.decorView.findViewById<View>(R.id.llDown).performClick()

        val sheet = { activity.window.decorView.findViewById<RecyclerView>(R.id.rvEpisodes) }
        assertTrue(waitUntil { sheet()?.findViewHolderForAdapterPosition(0) != null })
        sheet()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.window.decorView.findViewById<TextView>(R.id.tvBatchDownload).performClick()

        // Room is read off the main thread.
        val row = { Executors.newSingleThreadExecutor().submit(Callable { ServiceLocator.episodeDownloadDao().findByUser(user.userId) }).get().singleOrNull() }
        assertTrue(waitUntil(15_000) { row()?.downStatus == DownloadItem.STATUS_DONE })
        assertEquals(listOf("200301", "2003", "manju"), row()!!.let { listOf(it.episodeId, it.seriesId, it.contentType) })
        assertTrue(File(row()!!.filePath).readText().startsWith("Room 404, episode 1 of 7\n"))
    }

    @Test
    fun aViewerDeletesTheirOwnCommentWithItsMoreButton() {
        val store = TestBackend.server.store
        val user = signInNewViewer("delete")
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
        val likesBefore = seeded.likes.size
        val id = seeded.commentId.toString()
        val (panel, row) = openPanelOn(id)
        val like = { row().findViewById<TextView>(R.id.tvLike) }
        like().performClick()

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
        row().findViewById<View>(R.id.tvReply).performClick()

        val text = "Replied in the player ${System.nanoTime()}"
        panel.inputEdit.setText(text)
        panel.sendButton.performClick()

        assertTrue(waitUntil(15_000) { store.comments.any { it.content == text && it.parentId == seeded.commentId && it.userId == user.userId } })
        assertTrue(waitUntil(15_000) { panel.commentAdapter.data.any { it.commentId == id && it.replies.orEmpty().any { r -> r.content == text } } })
    }
}
