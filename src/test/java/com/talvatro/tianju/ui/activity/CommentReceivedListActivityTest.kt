package com.talvatro.tianju.ui.activity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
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

/** The comment inbox lists a viewer's comment on the creator's episode; its row opens the comment and answers it. */
@RunWith(RobolectricTestRunner::class)
class CommentReceivedListActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }

    /** The viewer comments on the creator's episode and the creator opens the inbox; answers it and the comment's row. */
    private fun openInboxWithNewComment(text: String): Pair<CommentReceivedListActivity, () -> View?> {
        TestBackend.server
        logIn("viewer@example.com", "viewer123")
        runBlocking { ApiClient.service().publishComment(PublishCommentParam(text, "200101")) }
        logIn("studio@example.com", "studio123")

        val activity = Robolectric.buildActivity(CommentReceivedListActivity::class.java).setup().get()
        val row = {
            val position = activity.getRepliesController().data.indexOfFirst { it.toString().contains(text) }
            (activity.binding.listView as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView
        }
        assertTrue(waitUntil { row() != null })
        return activity to row
    }

    @Test
    fun aViewersCommentOnTheCreatorsEpisodeReachesTheCreatorsInbox() {
        openInboxWithNewComment("Inbox check ${System.nanoTime()}")
    }

    @Test
    fun aTappedCommentOpensTheEpisodePlayerAtThatComment() {
        val text = "Inbox row ${System.nanoTime()}"
        val (_, row) = openInboxWithNewComment(text)
        val comment = TestBackend.server.store.comments.last { it.content == text }
        row()!!.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(EpisodePlayerActivity::class.java.name, started.component!!.className)
        assertEquals(comment.commentId.toString(), started.getStringExtra("focusCommentId"))
    }

    @Test
    fun theRowsReplyTagSendsAReplyToTheComment() {
        val text = "Inbox reply ${System.nanoTime()}"
        val (activity, row) = openInboxWithNewComment(text)
        val store = TestBackend.server.store
        val comment = store.comments.last { it.content == text }
        row()!!.findViewById<View>(R.id.tv_from_tag).performClick()
        waitUntil(500) { false }
        activity.window.decorView.findViewById<EditText>(R.id.et_reply).setText("Thanks!")
        activity.window.decorView.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(waitUntil { store.comments.any { it.parentId == comment.commentId && it.content == "Thanks!" } })
    }
}
