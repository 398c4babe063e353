/*
 * Checks coin unlocking of a locked episode on the series details screen. tapLockedEpisode
 * registers an account with a set balance and signs it in. It then opens series 2001, waits for
 * eight episodes and the shown balance, and taps the fourth row to raise the pay dialog. Each test
 * then presses pay and checks the store: 50 coins pay the 30-coin price and unlock the episode,
 * and 10 coins open the recharge screen instead. A balance cut after the screen read it gets a
 * refusal that leaves the dialog ready to retry.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.os.Looper
import adapterutil.AdapterBinder
import app.cover.LoginManager
import app.ui.callback.PayStatus
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import backend.User
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** Unlocking a paid episode with coins from the series detail screen (The Lighthouse Contract: 30 coins, episodes 4 to 8 locked). */
@RunWith(RobolectricTestRunner::class)
class SeriesGoldPayDialogTest {
    @get:Rule val screens = ClosesScreens()

    /** A fresh account holding coins opens the series and taps its fourth episode, which opens the pay dialog. */
    private fun tapLockedEpisode(coins: String): Pair<SeriesNewDetailsActivity, User> {
        val store = TestBackend.server.store
        val user = store.register("payer" + System.nanoTime() + "@example.com", "payer123")
        user.coins = BigDecimal(coins)
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", "2001")
        val activity = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, intent).setup().get()
        // rewardCount is compared as a two-decimal plain string: "50" becomes "50.00". The wait
        // therefore holds only once the screen shows the balance the test set.
        waitUntil { activity.episodeAdapter.itemCount == 8 && activity.rewardCount == BigDecimal(coins).setScale(2).toPlainString() }
        val episodes = activity.binding.rvSeries
        // Position 3 is the fourth episode, the first locked one; scrolling first lets the list
        // bind a holder for it.
        episodes.scrollToPosition(3)
        waitUntil { episodes.findViewHolderForAdapterPosition(3) != null }
        // Row taps are throttled app-wide, and each test's clock starts anew: an earlier test's tap must not swallow this one.
        AdapterBinder.lastClickTime = 0L
        episodes.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil { activity.goldPayDialog?.isShow() == true }
        return activity to user
    }

    @Test
    fun enoughCoinsUnlockTheEpisode() {
        val (activity, user) = tapLockedEpisode("50")
        val dialog = activity.goldPayDialog!!
        dialog.btnPay.performClick()
        waitUntil { dialog.payStatus == PayStatus.UNLOCK_SUCCESS && activity.episodeAdapter.items[3].isAllowPlay }

        // compareTo ignores scale, so 20 matches 20.00. 50 minus the 30-coin price leaves 20.
        assertEquals(0, BigDecimal("20").compareTo(user.coins))
        assertTrue(TestBackend.server.store.purchased(user, TestBackend.server.store.series("2001")))
        assertTrue(activity.episodeAdapter.items[3].isAllowPlay)
    }

    @Test
    fun tooFewCoinsOpenTheRechargeScreenAndUnlockNothing() {
        val (activity, user) = tapLockedEpisode("10")
        activity.goldPayDialog!!.btnPay.performClick()
        // Idling the main looper runs the work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CoinRechargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(TestBackend.server.store.purchased(user, TestBackend.server.store.series("2001")))
        // The balance is untouched at 10 because nothing was bought.
        assertEquals(0, BigDecimal("10").compareTo(user.coins))
    }

    @Test
    fun aPurchaseTheServerRefusesToastsAndLetsTheUserTryAgain() {
        val (activity, user) = tapLockedEpisode("50")
        // The coins were spent elsewhere after the screen read the balance.
        user.coins = BigDecimal("10")
        val dialog = activity.goldPayDialog!!
        dialog.btnPay.performClick()
        // payRequested drops back to false once the request settles. The asserts below then expect
        // CONFIRM, an enabled button and a toast.
        waitUntil { !dialog.payRequested }

        assertFalse(dialog.payRequested)
        assertTrue(dialog.btnPay.isEnabled)
        assertEquals(PayStatus.CONFIRM, dialog.payStatus)
        assertNotNull(ShadowToast.getLatestToast())
        assertFalse(TestBackend.server.store.purchased(user, TestBackend.server.store.series("2001")))
    }
}
