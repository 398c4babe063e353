package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.PointFlow
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.PointsFlowBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The points ledger screen lists the signed-in user's entries from the backend. */
@RunWith(RobolectricTestRunner::class)
class PointsFlowDetailActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun signIn(email: String): backend.User {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == email }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        return user
    }

    @Test
    fun thePointsLedgerListsTheUsersEntries() {
        val user = signIn("viewer@example.com")
        val entry = "Ledger gift " + System.nanoTime()
        TestBackend.server.store.pointFlows.add(PointFlow(user.userId, 7, entry, 1L))

        val activity = Robolectric.buildActivity(PointsFlowDetailActivity::class.java).setup().get()
        waitUntil { activity.adapter.data.any { it.description == entry } }
        assertEquals(listOf(7L), activity.adapter.data.filter { it.description == entry }.map(PointsFlowBean::changeAmount))
    }
}
