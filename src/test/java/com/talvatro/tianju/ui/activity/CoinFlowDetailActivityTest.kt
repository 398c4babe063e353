package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.LoginManager
import backend.ClosesScreens
import backend.CoinFlow
import backend.TestBackend
import com.talvatro.tianju.network.bean.CoinFlowBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

/** The coin ledger screen lists the signed-in user's coin entries from the backend. */
@RunWith(RobolectricTestRunner::class)
class CoinFlowDetailActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theCoinLedgerListsTheUsersEntries() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        val entry = "Ledger entry " + System.nanoTime()
        server.store.flows.add(CoinFlow(user.userId, "F1", BigDecimal("-3.5"), entry, "series", 1L, null))

        val activity = Robolectric.buildActivity(CoinFlowDetailActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && activity.adapter.data.none { it.description == entry }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf("-3.50"), activity.adapter.data.filter { it.description == entry }.map(CoinFlowBean::changeAmount))
    }
}
