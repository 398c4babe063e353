/*
 * Registers a fresh account with 50 coins, signs in and sends a gift to series 2003 through the
 * API. It then opens the rewards screen and checks the listed gift name, the total and the count
 * of rewarded series. The total is polled because it can arrive after the list.
 */
package com.talvatro.tianju.ui.activity

import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import com.talvatro.tianju.network.param.SeriesRewardParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** My rewards lists the gifts the signed-in user sent, under their total. */
@RunWith(RobolectricTestRunner::class)
class MyRewardActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aSentGiftIsListedAndSummed() {
        val store = TestBackend.server.store
        val user = store.register("patron" + System.nanoTime() + "@example.com", "patron123")
        user.coins = BigDecimal("50")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        // The nanoTime suffix makes this call's last argument different on every run; the gift is
        // sent before the screen opens so the first load includes it.
        runBlocking { ApiClient.service().rewardSeries(SeriesRewardParam(2003, 2, 1, "mine" + System.nanoTime())) }

        val activity = Robolectric.buildActivity(MyRewardActivity::class.java).setup().get()
        assertTrue(waitUntil { activity.adapter.data.any { (it as SeriesReceivedRewardBean).giftName == "Lantern" } })
        // The total is compared as text with two decimals, so a change in formatting fails this
        // check.
        assertTrue(waitUntil { activity.binding.totalRewardText.text.toString() == "20.00" })
        // Read only after the total has loaded: exactly one series has been rewarded.
        assertEquals("1", activity.binding.rewardedSeriesText.text.toString())
    }
}
