package com.talvatro.tianju.ui.popup

import android.widget.EditText
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The problem report dialog sends the typed problem to the backend under the first type, and stays
 * open when the backend refuses it. (The player's "more" menu opens it through EpisodePlayerCallback;
 * the test shows it over the feedback screen.)
 */
@RunWith(RobolectricTestRunner::class)
class VideoFeedbackDialogTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aReportedProblemReachesTheBackend() {
        val store = TestBackend.server.store
        val user = store.register("report" + System.nanoTime() + "@example.com", "report123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val dialog = VideoFeedbackDialog(activity)
        dialog.show()
        waitUntil { dialog.selectedType != null }
        val submit = dialog.findViewById<TextView>(R.id.feedbackBtnSubmit)

        // Sent empty, the backend refuses it and the dialog stays open for another try.
        submit.performClick()
        waitUntil { submit.isEnabled }
        assertTrue(dialog.isShow())
        assertTrue(store.feedback.none { it.userId == user.userId })

        dialog.findViewById<EditText>(R.id.feedbackEtDescription).setText("Episode 2 has no sound")
        submit.performClick()
        waitUntil { store.feedback.any { it.userId == user.userId } }
        waitUntil { !dialog.isShow() }
        val sent = store.feedback.single { it.userId == user.userId }
        assertEquals("Episode 2 has no sound", sent.content)
        assertEquals(store.seed.feedbackTypes.first().dictValue, sent.category)
        assertFalse(dialog.isShow())
    }
}
