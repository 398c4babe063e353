package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.TestBackend
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The comment inbox lists a viewer's comment on the creator's episode. */
@RunWith(RobolectricTestRunner::class)
class CommentReceivedListActivityTest {

    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }

    @Test
    fun aViewersCommentOnTheCreatorsEpisodeReachesTheCreatorsInbox() {
        TestBackend.server
        logIn("viewer@example.com", "viewer123")
        val text = "Inbox check ${System.nanoTime()}"
        runBlocking { ApiClient.service().publishComment(PublishCommentParam(text, "200101")) }
        logIn("studio@example.com", "studio123")

        val activity = Robolectric.buildActivity(CommentReceivedListActivity::class.java).setup().get()
        val shown = { activity.getRepliesController().data.any { it.toString().contains(text) } }
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !shown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(shown())
    }
}
