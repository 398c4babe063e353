/*
 * Exercises the gift popup of series 2004. The first test gives an account 100 coins and opens the
 * details screen. It picks the second gift in the popup's grid and confirms it, then expects a
 * stored reward, a balance lowered by that gift's points and the giver listed on the rank screen.
 * The second test puts a reward straight into the store and signs out. It then opens the rank
 * screen and taps the giver's row, and the popup that opens must still close.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.Reward
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/** A gift sent to a series from its detail screen is paid in coins and ranks the giver on the series' reward rank screen. */
@RunWith(RobolectricTestRunner::class)
class SeriesRewardPopupTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aGiftCostsCoinsAndRanksTheGiver() {
        val store = TestBackend.server.store
        val user = store.register("giver" + System.nanoTime() + "@example.com", "giver123")
        user.coins = BigDecimal("100")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", "2004")
        val activity = Robolectric.buildActivity(SeriesNewDetailsActivity::class.java, intent).setup().get()
        val supporters = activity.binding.seriesReward.findViewById<TextView>(R.id.rewardText)
        // Episodes and the supporters text load separately, so both are awaited.
        waitUntil { activity.episodeAdapter.itemCount > 0 && supporters.text.isNotEmpty() }
        assertTrue(supporters.text.isNotEmpty())

        activity.binding.seriesReward.performClick()
        val popup = activity.rewardPopup!!
        // Gifts and balance must both be loaded before a gift is picked; the grid's holder exists
        // only after it lays out.
        waitUntil { popup.gifts.isNotEmpty() && popup.balance != null }
        val grid = popup.findViewById<RecyclerView>(R.id.rv_gifts)
        waitUntil { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 is the second gift; it is expected to be the Lantern.
        val lantern = popup.gifts[1]
        popup.findViewById<View>(R.id.tv_submit).performClick()
        // The submit tap creates the confirm dialog; the !! asserts that it did.
        val confirm = popup.confirmDialog!!
        waitUntil { confirm.isShow() }
        confirm.findViewById<View>(R.id.tvConfirm).performClick()
        waitUntil { store.rewards.any { it.userId == user.userId } }

        assertEquals("Lantern", lantern.name)
        // The expected balance comes from the picked gift. For example, 10 points would leave 90.
        // compareTo keeps scale from mattering.
        assertEquals(0, BigDecimal(100 - lantern.points).compareTo(user.coins))
        activity.binding.seriesReward.findViewById<View>(R.id.rewardText).performClick()
        // Tapping the supporters text only records the rank screen's intent, so the rank activity
        // is built from it here.
        val rank = Robolectric.buildActivity(SeriesRewardRankActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil { rank.adapter.items.any { (it as? SeriesRewardUserBean)?.userId == user.userId } }
        assertTrue(rank.adapter.items.any { (it as? SeriesRewardUserBean)?.userId == user.userId })
    }

    /** A signed-out visitor who taps a giver on the rank screen gets a popup that still closes. */
    @Test
    fun aSignedOutVisitorsPopupFromTheRankScreenCloses() {
        val store = TestBackend.server.store
        val giver = store.register("ranked" + System.nanoTime() + "@example.com", "giver123")
        // Seeds the giver's reward directly so the rank has this row without running the gift
        // flow. The last field is made unique with nanoTime.
        store.rewards.add(Reward(giver.userId, "2004", "Lantern", 10, System.currentTimeMillis(), "ranked" + System.nanoTime()))
        LoginManager.logout(false)
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesRewardRankActivity::class.java).putExtra("seriesId", "2004")
        val rank = Robolectric.buildActivity(SeriesRewardRankActivity::class.java, intent).setup().get()
        val row = { rank.adapter.items.indexOfFirst { (it as? SeriesRewardUserBean)?.userId == giver.userId } }
        val list = rank.binding.rankList as RecyclerView
        waitUntil { row() >= 0 && list.findViewHolderForAdapterPosition(row()) != null }
        list.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
        val popup = rank.rewardPopup!!
        // Close is tapped only once loading has ended, so it acts on the loaded popup rather than
        // one still fetching.
        waitUntil { popup.isShow() && !popup.loading }

        popup.findViewById<View>(R.id.iv_close).performClick()
        waitUntil { !popup.isShow() }
        assertTrue(!popup.isShow())
    }
}
