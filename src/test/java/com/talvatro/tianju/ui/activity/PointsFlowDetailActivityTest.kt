/*
 * Checks the points ledger two ways. Opened directly, it must list an entry added to the store for
 * the user. Reached from the profile tab through the sign-in gift screen, its default tab must
 * show only that day's sign-in entry, and the expense tab only the seeded spending. Entries go
 * straight into the store's pointFlows list.
 */
package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.PointFlow
import backend.TestBackend
import backend.openProfileTab
import backend.signInNewViewer
import backend.waitUntil
import com.talvatro.tianju.network.bean.PointsFlowBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The points ledger screen lists the signed-in user's entries from the backend, the points earned and the points spent on their own tabs. */
@RunWith(RobolectricTestRunner::class)
class PointsFlowDetailActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * Finds a seeded user by address and starts a session with a token freshly issued by the
     * store.
     */
    private fun signIn(email: String): backend.User {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == email }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        return user
    }

    @Test
    fun thePointsLedgerListsTheUsersEntries() {
        val user = signIn("viewer@example.com")
        // nanoTime makes the description unique, so entries other tests left for the same user
        // cannot match.
        val entry = "Ledger gift " + System.nanoTime()
        TestBackend.server.store.pointFlows.add(PointFlow(user.userId, 7, entry, 1L))

        val activity = Robolectric.buildActivity(PointsFlowDetailActivity::class.java).setup().get()
        waitUntil { activity.adapter.data.any { it.description == entry } }
        // Exactly one matching entry, with the amount 7 read back as a Long.
        assertEquals(listOf(7L), activity.adapter.data.filter { it.description == entry }.map(PointsFlowBean::changeAmount))
    }

    @Test
    fun theSpentTabListsOnlyThePointsSpent() {
        // A new account, so its ledger holds only what this test adds and the day's sign-in.
        val user = signInNewViewer("spent")
        // A negative amount, expected to appear only under the expense tab.
        TestBackend.server.store.pointFlows.add(PointFlow(user.userId, -3, "Spent in the points mall", 1L))
        val (index, profile) = openProfileTab()
        profile.binding.menuEntryThree.performClick()
        // Opening the sign-in screen signs in: the day's points are the income.
        val signIn = Robolectric.buildActivity(SignInGiftActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        // The balance text fills in once the sign-in screen has loaded; its help link then opens
        // the ledger.
        waitUntil { signIn.binding.pointsBalanceText.text.isNotEmpty() }
        signIn.binding.helpText.performClick()
        val detail = Robolectric.buildActivity(PointsFlowDetailActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        val rows = { detail.adapter.data.map { it.description } }
        // The default tab lists the sign-in entry alone, without the negative one seeded above.
        assertTrue(waitUntil { rows() == listOf("Daily sign-in, day 1") })

        detail.binding.tabExpense.performClick()
        assertTrue(waitUntil { rows() == listOf("Spent in the points mall") })
    }
}
