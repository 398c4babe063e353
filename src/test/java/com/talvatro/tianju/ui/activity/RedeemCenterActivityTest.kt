/*
 * Signs in a seeded account and types the code ROOM404-GIFT on the redeem centre. It presses
 * redeem and confirms the dialog. It then checks in the store that series 2003 is purchased and
 * that the code is recorded against the user, and on screen that the input was cleared.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A seeded redeem code entered on the redeem centre unlocks its series for the user. */
@RunWith(RobolectricTestRunner::class)
class RedeemCenterActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store

    @Test
    fun aRedeemCodeUnlocksItsSeries() {
        val user = store.users.values.first { it.email == "studio@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val activity = Robolectric.buildActivity(RedeemCenterActivity::class.java).setup().get()
        activity.binding.etCode.setText("ROOM404-GIFT")
        activity.binding.btnRedeem.performClick()
        val decor = activity.window.decorView
        // The confirm dialog is added to the activity window, so it is found through the decor
        // view once it exists.
        waitUntil { decor.findViewById<View>(R.id.confirmBtn) != null }
        decor.findViewById<View>(R.id.confirmBtn).performClick()
        // Also waits for cdKeyQuery to become null, so the input check below runs after that state
        // has settled.
        waitUntil { store.purchased(user, store.series("2003")) && activity.cdKeyQuery == null }

        assertTrue(store.purchased(user, store.series("2003")))
        // redeemedKeys maps a code to a pair whose first element is the id of the user who
        // redeemed it.
        assertEquals(user.userId, store.redeemedKeys["ROOM404-GIFT"]?.first)
        assertEquals("", activity.binding.etCode.text.toString())
    }
}
