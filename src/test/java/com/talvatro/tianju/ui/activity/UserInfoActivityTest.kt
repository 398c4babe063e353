package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cover.LoginManager
import app.home.UserProfileFragment
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A creator's profile shows their name and series; its follow button follows them on the server. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun View.shows(text: String): Boolean =
        this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

    @Test
    fun aCreatorsProfileShowsTheirSeriesAndFollows() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)

        val intent = Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("user_id", "1002")
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup()
        val activity = controller.get()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().first()
        assertTrue(waitUntil { profile.binding.name.text.toString() == "North Pier Studio" && profile.binding.viewPager.shows("The Lighthouse Contract") })
        waitUntil(1_000) { false }
        assertFalse(store.isFollowing(user.userId, "1002"))

        profile.binding.followButton.performClick()
        assertTrue(waitUntil { store.isFollowing(user.userId, "1002") && profile.binding.followButton.text.toString() == "Following" })
        controller.pause().resume()
        waitUntil(1_000) { false }
        assertTrue(store.isFollowing(user.userId, "1002"))
    }
}
