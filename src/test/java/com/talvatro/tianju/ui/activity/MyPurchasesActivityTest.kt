/*
 * Registers a fresh account, gives it 50 coins, buys series 2003 through the store, signs in and
 * opens the purchases screen. The check reads the purchase list fragment that is not the redeemed
 * one, and compares its adapter's series ids.
 */
package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import app.home.PurchaseListFragment
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The purchases screen lists the series the signed-in user bought. */
@RunWith(RobolectricTestRunner::class)
class MyPurchasesActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theBoughtSeriesIsListed() {
        val store = TestBackend.server.store
        // nanoTime keeps the address unique on the backend that all tests share.
        val user = store.register("buyer" + System.nanoTime() + "@example.com", "buyer123")
        user.coins = BigDecimal("50")
        store.purchase(user, store.series.getValue("2003"))
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)

        val activity = Robolectric.buildActivity(MyPurchasesActivity::class.java).setup().get()
        // A fragment with no arguments, or without redeemed set to true, counts as the bought
        // list.
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<PurchaseListFragment>().firstOrNull { it.arguments?.getBoolean("redeemed") != true } }
        waitUntil { page()?.loaded == true }
        assertEquals(listOf("2003"), page()!!.adapter.data.map { it.seriesId })
    }
}
