package com.talvatro.tianju.ui.popup

import android.widget.EditText
import android.widget.TextView
import app.cover.LoginManager
import app.cover.MediaCallback
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.luck.picture.lib.entity.LocalMedia
import com.talvatro.tianju.ui.activity.FeedbackActivity
import java.io.File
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

    private val store get() = TestBackend.server.store

    /** A new user signed in, and the dialog shown over the feedback screen with its types loaded. */
    private fun openSignedIn(name: String): Pair<VideoFeedbackDialog, backend.User> {
        val user = store.register(name + System.nanoTime() + "@example.com", "report123")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        val dialog = VideoFeedbackDialog(Robolectric.buildActivity(FeedbackActivity::class.java).setup().get())
        dialog.show()
        waitUntil { dialog.selectedType != null }
        return dialog to user
    }

    @Test
    fun aReportedProblemReachesTheBackend() {
        val (dialog, user) = openSignedIn("report")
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

    /** Pictures picked twice (the picker hands back the earlier pick too) are sent once each, uploaded. */
    @Test
    fun picturesPickedForAProblemAreUploadedAndSentWithIt() {
        val (dialog, user) = openSignedIn("pictures")
        val pictures = listOf("first", "second").map { name ->
            LocalMedia().apply { path = File(dialog.context.cacheDir, "$name.png").apply { writeBytes(name.toByteArray()) }.absolutePath }
        }
        MediaCallback(dialog).onResult(arrayListOf(pictures[0]))
        MediaCallback(dialog).onResult(ArrayList(pictures))
        assertEquals(pictures.map { it.path }, dialog.selectedImagePaths.map { it.path })

        dialog.findViewById<EditText>(R.id.feedbackEtDescription).setText("The subtitles are cut off")
        dialog.findViewById<TextView>(R.id.feedbackBtnSubmit).performClick()
        waitUntil { store.feedback.any { it.userId == user.userId } }
        val attached = store.feedback.single { it.userId == user.userId }.attach.orEmpty().split(",")
        assertEquals(listOf("first", "second"), attached.map { String(store.uploads.getValue(it.substringAfterLast("/"))) })
    }
}
