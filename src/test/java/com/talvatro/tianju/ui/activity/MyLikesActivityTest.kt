/*
 * Likes episode 200202 through the API as a seeded account, then opens the likes screen. It polls
 * the grid until a child view shows the title Noodles at Midnight. The loop drives the paused main
 * looper itself instead of using waitUntil, and gives the screen up to ten seconds.
 */
package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An episode the signed-in user liked shows in the likes grid. */
@RunWith(RobolectricTestRunner::class)
class MyLikesActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * True when this view, or any view under it, is a TextView with exactly this text.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    @Test
    fun aLikedEpisodesSeriesIsShown() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        // The like is made before the screen opens, so its first load already contains it.
        runBlocking { ApiClient.service().toggleEpisodeLike("200202") }

        val activity = Robolectric.buildActivity(MyLikesActivity::class.java).setup().get()
        val list = activity.binding.likesContent.recyclerView
        val shown = { (0 until list.childCount).any { list.getChildAt(it).shows("Noodles at Midnight") } }
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass runs main-looper tasks due within the next 100 ms, then sleeps 20 ms so
        // background responses can arrive.
        while (System.currentTimeMillis() < deadline && !shown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(shown())
    }
}
