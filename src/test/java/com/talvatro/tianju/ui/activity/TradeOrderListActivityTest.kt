/*
 * Registers a new user, adds two orders for them to TestBackend's store and signs them in before
 * opening TradeOrderListActivity. Once the adapter holds data, the test checks that the listed
 * order ids come back in reverse of insertion, newest first.
 */
package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.Order
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The orders screen lists the signed-in user's coin orders, newest first, as the server keeps them. */
@RunWith(RobolectricTestRunner::class)
class TradeOrderListActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun theUsersOrdersAreListed() {
        val store = TestBackend.server.store
        val user = store.register("orders" + System.nanoTime() + "@example.com", "orders123")
        // Orders get ids from the store; their last arguments, 1 and 2, make the second order the
        // newer one.
        val first = Order(store.newId(), user.userId, 1, "100 coins", "none", 1L)
        val second = Order(store.newId(), user.userId, 2, "550 coins", "none", 2L)
        store.orders.addAll(listOf(first, second))
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)

        val activity = Robolectric.buildActivity(TradeOrderListActivity::class.java).setup().get()
        waitUntil { activity.adapter.data.isNotEmpty() }
        // The expected list is second then first, the reverse of insertion.
        assertEquals(listOf(second.orderId, first.orderId), activity.adapter.data.map { (it as CoinRechargeOrderBean).orderId })
    }
}
