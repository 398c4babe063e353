/*
 * Signs in a seeded account through LoginManager with a token from the test backend's store, then
 * opens FansListActivity on its second tab. It pumps the main looper until the follower's name
 * appears in the pager's page fragment. The loop alternates Robolectric looper idling with short
 * real sleeps, so work finished on other threads can post its results back. It gives up after ten
 * seconds, before the final assertion.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The fans tab lists the users who follow the signed-in creator. */
@RunWith(RobolectricTestRunner::class)
class FansListActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * True when this view is a TextView showing exactly the text, or a ViewGroup with such a
     * descendant at any depth; && binds tighter than ||, so each branch tests its own type.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    @Test
    fun theFansTabListsAFollower() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)

        val intent = Intent(RuntimeEnvironment.getApplication(), FansListActivity::class.java).putExtra("fans_list_initial_tab", 1)
        val activity = Robolectric.buildActivity(FansListActivity::class.java, intent).setup().get()
        // The followers page (the pager's page 1), not the following one, lists the follower.
        val shown = { activity.supportFragmentManager.findFragmentByTag("f1")?.view?.shows("Lin Viewer") == true }
        // Ten-second cap; the loop exits early once shown() is true, and the assertion then
        // reports the final state.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !shown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(shown())
    }
}
