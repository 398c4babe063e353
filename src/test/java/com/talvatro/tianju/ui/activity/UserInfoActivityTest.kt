/*
 * Checks UserInfoActivity's profile fragment against TestBackend's store: name, listed works, the
 * follow button and the works search. One test opens creator "1002" directly by its "user_id"
 * extra as a seeded user. openFollowedProfile instead takes the app's path, Me › Following › row,
 * for a new viewer who follows the creator through the store. It returns the profile fragment and
 * a lambda that re-reads the titles every ContentListFragment lists. Checks on state often follow
 * waitUntil(1_000) { false }, a one-second wait that lets late answers land first.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.cover.LoginManager
import app.home.ContentListFragment
import app.home.UserProfileFragment
import backend.ClosesScreens
import backend.TestBackend
import backend.openProfileTab
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A creator's profile shows their name and series; its follow button follows them on the server. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Recursive: true if this view is a TextView with exactly this text, or any child of a
     * ViewGroup at any depth shows it.
     */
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
        // Waits a full second with no condition, so a late answer could still change the follow
        // state before it is checked.
        waitUntil(1_000) { false }
        // The profile must open unfollowed for the tap below to be the one that follows.
        assertFalse(store.isFollowing(user.userId, "1002"))

        profile.binding.followButton.performClick()
        assertTrue(waitUntil { store.isFollowing(user.userId, "1002") && profile.binding.followButton.text.toString() == "Following" })
        // Pausing and resuming re-runs whatever the fragment does on resume; the follow must still
        // hold after it.
        controller.pause().resume()
        waitUntil(1_000) { false }
        assertTrue(store.isFollowing(user.userId, "1002"))
    }

    /** Me › Following › the creator's row: their profile, and the titles its works pages list. */
    private fun openFollowedProfile(creatorId: String, nickname: String): Pair<UserProfileFragment, () -> List<String>> {
        // A new viewer, so the only follow is the one added on the next line.
        val viewer = signInNewViewer("works")
        TestBackend.server.store.follows.getOrPut(viewer.userId) { linkedSetOf() }.add(creatorId)
        val (index, me) = openProfileTab()
        me.binding.followLabel.performClick()
        val following = Robolectric.buildActivity(MyFollowingActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        val list = following.binding.recyclerView
        // Matches on displayed text, so only rows currently attached to the list are searched.
        val row = { (0 until list.childCount).map(list::getChildAt).firstOrNull { it.shows(nickname) } }
        assertTrue(waitUntil { row() != null })
        row()!!.performClick()
        val activity = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(following).nextStartedActivity).setup().get()
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().first()
        // Flattens every works page's titles; the cast assumes each item is a SeriesListBean.
        val works = { profile.childFragmentManager.fragments.filterIsInstance<ContentListFragment>().flatMap { it.adapter.data.map { w -> (w as SeriesListBean).title } } }
        assertTrue(waitUntil { works().isNotEmpty() })
        // Lets pages still loading land, so a repeated entry would show in the lists that callers
        // compare.
        waitUntil(1_000) { false }
        return profile to works
    }

    @Test
    fun aFollowedCreatorsProfileListsEachWorkOnce() {
        val (_, works) = openFollowedProfile("1003", "Harbor Lights")
        // An exact list of two titles, so a work listed twice would fail the check.
        assertEquals(listOf("Room 404", "The Quiet Witness"), works().sorted())
    }

    @Test
    fun aProfilesSearchListsItsMatchingWorksAndClearingItListsThemAll() {
        val (profile, works) = openFollowedProfile("1002", "North Pier Studio")
        val all = works().sorted()
        assertEquals(listOf("Noodles at Midnight", "The Lighthouse Contract"), all)
        // The search field is used after tapping the search button, which is the order the screen
        // expects.
        profile.binding.searchButton.performClick()
        (profile.binding.etSearch as EditText).setText("Noodles")
        // Only "Noodles at Midnight" of the two titles contains "Noodles".
        assertTrue(waitUntil { works() == listOf("Noodles at Midnight") })
        (profile.binding.etSearch as EditText).setText("")
        // An empty query lists all works again, compared with the sorted list taken before
        // searching.
        assertTrue(waitUntil { works().sorted() == all })
    }
}
