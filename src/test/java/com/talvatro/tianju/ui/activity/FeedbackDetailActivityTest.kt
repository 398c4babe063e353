/*
 * Registers a fresh user and puts one feedback item straight into the store, then opens that
 * user's feedback list. It taps the first row and builds FeedbackDetailActivity from the intent
 * that tap started. Once the detail has loaded, the bottom button brings up a reply input. The
 * test finds that input by id in the window's decor view, not through the activity binding.
 * Sending must add the reply to the stored feedback and grow the reply adapter to two entries.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.widget.EditText
import app.cover.LoginManager
import backend.ClosesScreens
import backend.Feedback
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A reply written in a feedback thread, opened from the viewer's feedback list, reaches the server and shows in the thread. */
@RunWith(RobolectricTestRunner::class)
class FeedbackDetailActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aReplySentFromTheThreadIsAddedToIt() {
        val store = TestBackend.server.store
        val user = store.register("thread" + System.nanoTime() + "@example.com", "thread123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val feedback = Feedback(store.newId().toString(), user.userId, "1", "Playback", "Episode 2 has no sound", null, store.now())
        store.feedback.add(feedback)

        val list = Robolectric.buildActivity(FeedbackMyListActivity::class.java).setup().get()
        val rows = list.listAdapter.recyclerView
        // Header views take the adapter's first positions, so the first data row sits at
        // headerLayoutCount; for example, position 1 when one header is present.
        val first = list.listAdapter.headerLayoutCount
        waitUntil { rows.findViewHolderForAdapterPosition(first) != null }
        rows.findViewHolderForAdapterPosition(first)!!.itemView.performClick()
        // nextStartedActivity returns the intent the row click fired, so the detail screen gets
        // whatever extras the list put there.
        val detail = Robolectric.buildActivity(FeedbackDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitUntil { detail.feedbackDetail != null }

        detail.binding.bottomButton.performClick()
        val decor = detail.window.decorView
        waitUntil { decor.findViewById<EditText>(R.id.et_reply) != null }
        decor.findViewById<EditText>(R.id.et_reply).setText("It came back after a restart")
        decor.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { detail.replyAdapter.data.size == 2 }

        assertEquals(listOf("It came back after a restart"), feedback.replies.map { it.content })
        assertEquals(2, detail.replyAdapter.data.size)
    }
}
