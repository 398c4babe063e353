package com.talvatro.tianju.ui.activity

import android.content.Intent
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A series' data page lists the comments on its episodes (each episode's page is asked for by episode id). */
@RunWith(RobolectricTestRunner::class)
class SeriesDataDetailActivityTest {

    private fun logIn(account: String, password: String) = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = account, password = password)).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, account)
    }

    @Test
    fun theCommentsOnTheSeriesEpisodesAreListed() {
        TestBackend.server
        logIn("viewer@example.com", "viewer123")
        val text = "Data page check ${System.nanoTime()}"
        runBlocking { ApiClient.service().publishComment(PublishCommentParam(text, "200102")) }
        logIn("studio@example.com", "studio123")

        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesDataDetailActivity::class.java).putExtra("series_id", "2001")
        val activity = Robolectric.buildActivity(SeriesDataDetailActivity::class.java, intent).setup().get()
        val shown = { activity.commentAdapter.items.any { it.content == text } }
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !shown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(shown())
    }
}
