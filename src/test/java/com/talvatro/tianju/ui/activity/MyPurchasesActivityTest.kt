package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.cover.LoginManager
import app.home.PurchaseListFragment
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

/** The purchases screen lists the series the signed-in user bought. */
@RunWith(RobolectricTestRunner::class)
class MyPurchasesActivityTest {

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theBoughtSeriesIsListed() {
        val store = TestBackend.server.store
        val user = store.register("buyer" + System.nanoTime() + "@example.com", "buyer123")
        user.coins = BigDecimal("50")
        store.purchase(user, store.series.getValue("2003"))
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)

        val activity = Robolectric.buildActivity(MyPurchasesActivity::class.java).setup().get()
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<PurchaseListFragment>().firstOrNull { it.arguments?.getBoolean("redeemed") != true } }
        waitUntil { page()?.loaded == true }
        assertEquals(listOf("2003"), page()!!.adapter.data.map { it.seriesId })
    }
}
