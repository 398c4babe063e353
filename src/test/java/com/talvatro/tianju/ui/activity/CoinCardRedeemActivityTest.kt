package com.talvatro.tianju.ui.activity

import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** A seeded coin card redeemed on the redeem screen adds its coins once; the same card again is refused. */
@RunWith(RobolectricTestRunner::class)
class CoinCardRedeemActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store


    private fun enter(activity: CoinCardRedeemActivity, cardNo: String) {
        activity.binding.bodyIcon.setText(cardNo)
        activity.binding.timeText.performClick()
        waitUntil { activity.confirmPopup != null || ShadowToast.getLatestToast() != null }
    }

    @Test
    fun aCardAddsItsCoinsOnceAndIsRefusedTheSecondTime() {
        val user = store.users.values.first { it.email == "harbor@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val before = user.coins
        val activity = Robolectric.buildActivity(CoinCardRedeemActivity::class.java).setup().get()
        waitUntil { activity.userInfo != null }

        enter(activity, "CARD-5000-ALPHA")
        activity.confirmPopup!!.findViewById<android.view.View>(2131296396).performClick()
        waitUntil { activity.binding.priceText.text.toString() == before.add(BigDecimal(50)).stripTrailingZeros().toPlainString() }
        assertEquals(before.add(BigDecimal(50)).stripTrailingZeros().toPlainString(), activity.binding.priceText.text.toString())
        assertEquals(0, before.add(BigDecimal(50)).compareTo(user.coins))
        waitUntil { activity.adapter.data.isNotEmpty() }
        assertEquals(1, activity.adapter.data.size)

        ShadowToast.reset()
        enter(activity, "CARD-5000-ALPHA")
        assertNull(activity.confirmPopup)
        assertNotNull(ShadowToast.getLatestToast())
        assertEquals(0, before.add(BigDecimal(50)).compareTo(user.coins))
    }
}
