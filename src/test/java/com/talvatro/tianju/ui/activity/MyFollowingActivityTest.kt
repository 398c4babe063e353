/*
 * Adds a follow of creator 1003 for a seeded studio account straight into the store and opens the
 * following list. It then finds the attached row whose text reads Harbor Lights and taps its
 * follow button. Finally it waits for the store to drop the follow, so the unfollow must have
 * reached the server.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The following list shows the creators the signed-in user follows; the row's button unfollows on the server. */
@RunWith(RobolectricTestRunner::class)
class MyFollowingActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Depth-first search for a TextView whose whole text equals the given string, anywhere under
     * this view.
     */
    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    @Test
    fun theFollowedCreatorIsListedAndItsRowUnfollows() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "studio@example.com" }
        // getOrPut creates the user's follow set when there is none; adding an id already present
        // leaves the set as it is.
        store.follows.getOrPut(user.userId) { linkedSetOf() }.add("1003")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)

        val activity = Robolectric.buildActivity(MyFollowingActivity::class.java).setup().get()
        val list = activity.binding.recyclerView
        // Re-reads the list's children on each call, since rows can be bound or rebound between
        // polls.
        val row = { (0 until list.childCount).map(list::getChildAt).firstOrNull { it.shows("Harbor Lights") } }
        waitUntil { row() != null }
        row()!!.findViewById<View>(R.id.tv_watch_user).performClick()
        waitUntil { !store.isFollowing(user.userId, "1003") }
        assertFalse(store.isFollowing(user.userId, "1003"))
    }
}
