package com.talvatro.tianju.ui.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PaymentChannelBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Recharging coins: the packages and channels come from the backend, an order opens its pay page, and an unpaid order adds no coins. */
@RunWith(RobolectricTestRunner::class)
class CoinRechargeActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun payingThroughAChannelOpensThePayPageOfAnUnpaidOrderAndLeavesTheBalance() {
        val server = TestBackend.server
        val user = server.store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(server.store.issueToken(user), user.userId, "email", null, null, user.email)
        val coins = user.coins
        val orders = server.store.orders.size

        val activity = Robolectric.buildActivity(CoinRechargeActivity::class.java).setup().get()
        waitUntil { activity.rechargeAdapter.data.isNotEmpty() && activity.binding.tvCoinBalance.text.toString() == "120" }
        assertEquals(3, activity.rechargeAdapter.data.size)

        activity.binding.btnPay.performClick()
        val dialog = activity.payDialog!!
        waitUntil { dialog.channelAdapter.items.size > 1 }
        val channels = dialog.findViewById<RecyclerView>(R.id.rv_channels)
        waitUntil { channels.findViewHolderForAdapterPosition(1) != null }
        channels.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val chosen: PaymentChannelBean = dialog.channelAdapter.items[1]
        dialog.findViewById<View>(R.id.btn_submit).performClick()

        waitUntil { server.store.orders.size > orders }
        val order = server.store.orders.last()
        assertEquals(chosen.channelName, order.channelName)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val payPage = shadowOf(activity).nextStartedActivity
        assertEquals(CoinRechargeWebActivity::class.java.name, payPage.component?.className)
        assertEquals("${server.baseUrl}pay/${order.orderId}", payPage.getStringExtra("coin_recharge_web_url"))
        // The order is followed for a while: it stays unpaid, and the wallet keeps its coins.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertNull(activity.coinOrderViewModel.orderStatus.value)
        assertEquals(coins, user.coins)
        assertEquals("120", activity.binding.tvCoinBalance.text.toString())
    }
}
