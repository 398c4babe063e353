/*
 * Logs in the seeded viewer, opens FeedbackActivity and waits for its feedback type to load. It
 * then submits text padded with spaces and checks that the store got one entry with the unpadded
 * text, the user's id and category "1".
 */
package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The feedback screen sends typed feedback to the backend under the first type. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store


    /**
     * Waits until feedbackType is set, so the submit click happens after the screen has loaded its
     * type; returns the screen with the signed-in user's id.
     */
    private fun openLoggedIn(): Pair<FeedbackActivity, String> {
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        waitUntil { activity.feedbackType != null }
        return activity to user.userId
    }

    @Test
    fun typedFeedbackReachesTheBackendAndClosesTheScreen() {
        val (activity, userId) = openLoggedIn()
        // The nanoTime suffix makes the text unique, so single() finds only this run's entry among
        // feedback other tests left in the shared store.
        val text = "Episode 3 stops at 0:42 " + System.nanoTime()
        activity.binding.etContent.setText("  $text ")
        activity.binding.tvSubmit.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val sent = store.feedback.single { it.content == text }
        assertEquals(userId, sent.userId)
        assertEquals("1", sent.category)
    }
}
