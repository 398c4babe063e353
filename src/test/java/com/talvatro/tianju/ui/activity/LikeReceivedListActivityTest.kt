/*
 * Builds its data through the API client. It registers a fresh user, logs in and posts a comment,
 * then logs in as the seeded studio account to like it, then logs back in as the user.
 * LikeReceivedListActivity must then list exactly one like, from "North Pier Studio", whose target
 * is that comment and whose series title matches. Each login replaces the session in LoginManager,
 * so the order of logins decides which account makes each call.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The likes inbox lists a like the creator gave to the user's comment. */
@RunWith(RobolectricTestRunner::class)
class LikeReceivedListActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Calls the login endpoint and hands the returned token and user id to LoginManager; data!!
     * throws if the response carries no data.
     */
    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }

    @Test
    fun aLikeOnTheViewersCommentReachesTheLikesList() {
        val server = TestBackend.server
        val user = server.store.register("liked${System.nanoTime()}@example.com", "secret1")
        logIn(user.email, "secret1")
        runBlocking { ApiClient.service().publishComment(PublishCommentParam("Who owns the island?", "200101")) }
        // last{} picks this user's most recently stored comment, the one just posted; it becomes a
        // string because likeComment takes one.
        val commentId = server.store.comments.last { it.userId == user.userId }.commentId.toString()
        logIn("studio@example.com", "studio123")
        runBlocking { ApiClient.service().likeComment(commentId) }
        logIn(user.email, "secret1")

        val activity = Robolectric.buildActivity(LikeReceivedListActivity::class.java).setup().get()
        val likes = { activity.adapter.data.map { it as MyMessageBean } }
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && likes().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf("North Pier Studio"), likes().map { it.fromNickname })
        assertEquals(commentId, likes().single().targetId)
        assertEquals("The Lighthouse Contract", likes().single().seriesVo?.title)
    }
}
