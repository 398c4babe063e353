package com.talvatro.tianju.ui.recommendlist

import android.content.Intent
import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.TestBackend
import android.view.View
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.activity.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The episode player opened on a comment (as the comment inbox opens it) takes a new comment. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlayerActivityTest {

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline && !condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return condition()
    }

    /** The player as the comment inbox opens it: on the seeded comment of episode 200301. */
    private fun openOnSeededComment(): EpisodePlayerActivity {
        val seeded = TestBackend.server.store.comments.first { it.episode == "200301" }
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodePlayerActivity::class.java)
            .putExtra("seriesId", "2003").putExtra("position", 0)
            .putExtra("resumeEpisodeId", "200301").putExtra("preferLastWatched", false)
            .putExtra("focusCommentId", seeded.commentId.toString()).putExtra("focusRootCommentId", "")
        val activity = Robolectric.buildActivity(EpisodePlayerActivity::class.java, intent).setup().get()
        val panel = activity.commentSheetController
        assertTrue(waitFor { panel.isOpen && panel.commentAdapter.data.any { it.commentId == seeded.commentId.toString() } })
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

        assertTrue(waitFor { panel.commentAdapter.data.any { it.content == text } })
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
        assertTrue(waitFor { confirm() != null })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        confirm()!!.performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }
}
