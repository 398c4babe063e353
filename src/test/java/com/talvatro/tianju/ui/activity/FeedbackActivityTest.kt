package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.LoginManager
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The feedback screen sends typed feedback to the backend under the first type. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private val store = TestBackend.server.store

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun openLoggedIn(): Pair<FeedbackActivity, String> {
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        idleUntil { activity.feedbackType != null }
        return activity to user.userId
    }

    @Test
    fun typedFeedbackReachesTheBackendAndClosesTheScreen() {
        val (activity, userId) = openLoggedIn()
        val text = "Episode 3 stops at 0:42 " + System.nanoTime()
        activity.binding.etContent.setText("  $text ")
        activity.binding.tvSubmit.performClick()
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val sent = store.feedback.single { it.content == text }
        assertEquals(userId, sent.userId)
        assertEquals("1", sent.category)
    }
}
