/*
 * Signs in a new viewer through the backend helper and stores one feedback item with unique text
 * for that user. It then opens FeedbackMyListActivity and waits up to fifteen seconds for an
 * adapter item with matching content.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import backend.ClosesScreens
import backend.Feedback
import backend.TestBackend
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.network.bean.FeedbackMyBean
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** My feedback lists the signed-in user's feedback from the backend. */
@RunWith(RobolectricTestRunner::class)
class FeedbackMyListActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theSignedInUsersFeedbackIsListed() {
        val store = TestBackend.server.store
        val user = signInNewViewer("feedback")
        val text = "Subtitles drift on episode 2 " + System.nanoTime()
        store.feedback.add(Feedback(store.newId().toString(), user.userId, "1", "Playback", text, null, store.now()))
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackMyListActivity::class.java)
        val activity = Robolectric.buildActivity(FeedbackMyListActivity::class.java, intent).setup().get()

        // waitUntil returns whether the condition came true, and that result is what gets
        // asserted; the cast expects every adapter item to be a FeedbackMyBean.
        assertTrue(waitUntil(15_000) { activity.listAdapter.data.any { (it as FeedbackMyBean).content == text } })
    }
}
