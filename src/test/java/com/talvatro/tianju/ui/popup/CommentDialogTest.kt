package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import app.series.ui.CommentAdapter2
import backend.ClosesScreens
import backend.TestBackend
import backend.tapProfileService
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The series details screen's comment dialog, opened from "all comments" on its comments tab: it
 * lists the series' comments, takes a new one, deletes the viewer's own through its action sheet
 * and lets the series' creator pin one.
 */
@RunWith(RobolectricTestRunner::class)
class CommentDialogTest {
    @get:Rule val screens = ClosesScreens()

    private val store get() = TestBackend.server.store

    /** Signs a new viewer in, gives series 2005 four of its comments and opens its comment dialog. */
    private fun openDialog(): Pair<SeriesNewDetailsActivity, CommentDialog> {
        val user = store.register("dialog" + System.nanoTime() + "@example.com", "dialog123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        repeat(4) { store.addComment(user, "Series comment $it ${System.nanoTime()}", "20050${it + 1}", null, null) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", "2005")
        val activity = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, intent).setup().get()
        return activity to openAllComments(activity)
    }

    /** Taps the comments tab of a series' details screen, then its "all comments" link. */
    private fun openAllComments(activity: SeriesNewDetailsActivity): CommentDialog {
        assertTrue(waitUntil { activity.commentCount >= 4 })
        activity.binding.layoutTab.llTabReview.performClick()
        assertTrue(activity.binding.tvAllComments.visibility == View.VISIBLE)
        activity.binding.tvAllComments.performClick()
        val dialog = { popups(activity).filterIsInstance<CommentDialog>().firstOrNull() }
        assertTrue(waitUntil { dialog() != null })
        return dialog()!!
    }

    private fun popups(activity: SeriesNewDetailsActivity) = (activity.window.decorView as ViewGroup).children

    private fun CommentDialog.list() = findViewById<RecyclerView>(R.id.rv)
    private fun CommentDialog.rows() = (list().adapter as CommentAdapter2).items

    /** Taps the dialog's row of comment [commentId], which opens that comment's action sheet. */
    private fun openActionSheet(activity: SeriesNewDetailsActivity, dialog: CommentDialog, commentId: String): CommentActionBottomPopup {
        val row = { dialog.rows().indexOfFirst { it.commentId == commentId } }
        assertTrue(waitUntil { row() >= 0 })
        val list = dialog.list()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
        val sheet = { popups(activity).filterIsInstance<CommentActionBottomPopup>().firstOrNull { it.isShow() } }
        assertTrue(waitUntil { sheet() != null })
        return sheet()!!
    }

    @Test
    fun aCommentPostedInTheDialogIsStoredOnTheSeriesAndListed() {
        val (_, dialog) = openDialog()
        assertTrue(waitUntil { dialog.rows().size >= 4 })

        val text = "Posted on the series ${System.nanoTime()}"
        dialog.findViewById<EditText>(R.id.et_content).setText(text)
        dialog.findViewById<View>(R.id.tv_send).performClick()

        assertTrue(waitUntil { dialog.rows().any { it.content == text } })
        assertTrue(store.comments.any { it.content == text && it.episode == "2005" })
    }

    @Test
    fun aViewerDeletesTheirOwnCommentFromItsActionSheet() {
        val (activity, dialog) = openDialog()
        val mine = store.comments.last { it.episode == "200504" }.commentId.toString()

        openActionSheet(activity, dialog, mine).findViewById<View>(R.id.layout_report).performClick()

        assertTrue(waitUntil { dialog.rows().none { it.commentId == mine } })
        assertTrue(store.comments.none { it.commentId.toString() == mine })
    }

    @Test
    fun theCreatorPinsAndUnpinsACommentAndTheStandInKeepsIt() {
        val viewer = store.register("pin" + System.nanoTime() + "@example.com", "pin12345")
        repeat(4) { store.addComment(viewer, "For the creator $it ${System.nanoTime()}", "20030${it + 1}", null, null) }
        val comment = store.comments.last { it.userId == viewer.userId }
        val id = comment.commentId.toString()
        // Harbor Lights made Room 404 (2003), which the profile's services open.
        val creator = store.users.getValue("1003")
        LoginManager.onLoginSuccess(store.issueToken(creator), creator.userId, "email", null, null, creator.email)
        val (_, started) = tapProfileService("Room 404")
        val activity = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, started).setup().get()
        val dialog = openAllComments(activity)

        // The comment's action sheet, its pin row and the confirm dialog's Confirm (the dialog asks
        // to pin or to unpin, as tapped); the list then loads again from the stand-in (new rows), the
        // pinned comment first.
        fun togglePin(pinned: Boolean) {
            val sheet = openActionSheet(activity, dialog, id)
            val shown = dialog.rows().first { it.commentId == id }
            sheet.findViewById<View>(R.id.layout_pin).performClick()
            val confirm = { popups(activity).filterIsInstance<CommentPinConfirmDialog>().firstOrNull { it.isShow() } }
            assertTrue(waitUntil { confirm() != null })
            val asks = if (pinned) R.string.creator_comment_pin_confirm_title else R.string.creator_comment_pin_off_title
            assertEquals(activity.getString(asks), confirm()!!.findViewById<TextView>(R.id.tv_title).text.toString())
            confirm()!!.findViewById<View>(R.id.btn_confirm).performClick()
            sheet.dismiss()
            val loaded = { dialog.rows().firstOrNull { it.commentId == id && it !== shown } }
            assertTrue(waitUntil { comment.pinned == pinned && loaded()?.isPinned == (if (pinned) 1 else 0) })
        }

        togglePin(true)
        assertTrue(dialog.rows().first().commentId == id)
        togglePin(false)
    }
}
