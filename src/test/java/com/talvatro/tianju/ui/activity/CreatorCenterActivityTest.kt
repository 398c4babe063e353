package com.talvatro.tianju.ui.activity

import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.Reward
import backend.TestBackend
import backend.openProfileTab
import backend.waitUntil
import com.talvatro.tianju.network.bean.CreatorFlowBean
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The creator centre shows the signed-in creator's series and their ledger from the stand-in, and its reward records. */
@RunWith(RobolectricTestRunner::class)
class CreatorCenterActivityTest {
    @get:Rule val screens = ClosesScreens()

    private fun signInStudio() = runBlocking {
        val bean = ApiClient.service().login(LoginParam(username = "studio@example.com", password = "studio123")).data!!
        LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, "studio@example.com")
    }

    @Test
    fun theCreatorsSeriesAndLedgerAreShown() {
        val server = TestBackend.server
        signInStudio()

        val activity = Robolectric.buildActivity(CreatorCenterActivity::class.java).setup().get()
        val series = { activity.dataAdapter.data.map { (it as SeriesListBean).seriesId }.sorted() }
        val ledger = { activity.revenueAdapter.data.map { (it as CreatorFlowBean).description } }
        waitUntil { series().isNotEmpty() && ledger().isNotEmpty() && activity.revenueBinding.addressText.text.isNotEmpty() }

        // Its two "manju" series, the seeded commissions of the last 7 days (the withdrawal is
        // older and of another type), and the balance the ledger leaves.
        assertEquals(listOf("2001", "2002"), series())
        assertTrue(ledger().containsAll(listOf("Unlocks of The Lighthouse Contract", "Unlocks of Letters to Grandmother")))
        assertFalse(ledger().contains("Withdrawal to bank account"))
        val studio = server.store.users.getValue("1002")
        assertEquals(server.store.commissionBalance(studio).toPlainString(), activity.revenueBinding.phoneText.text.toString())
    }

    @Test
    fun theRewardRecordsLinkOpensTheRewardsReceivedOnTheCreatorsSeries() {
        val store = TestBackend.server.store
        val viewer = store.users.values.first { it.email == "viewer@example.com" }
        store.rewards.add(Reward(viewer.userId, "2001", "Rose", 10, System.currentTimeMillis(), "center" + System.nanoTime()))
        signInStudio()

        val center = Robolectric.buildActivity(CreatorCenterActivity::class.java).setup().get()
        center.binding.tvRewardRecords.performClick()
        val records = Robolectric.buildActivity(CreatorRewardRecordsActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        waitUntil { records.adapter.data.isNotEmpty() }

        assertEquals(viewer.nickname, (records.adapter.data.first() as SeriesReceivedRewardBean).nickname)
    }

    @Test
    fun thePendingSettledAndDayFiltersOfTheRewardRecordsHoldTheirOwnRewards() {
        val store = TestBackend.server.store
        val viewer = store.users.values.first { it.email == "viewer@example.com" }
        val tag = System.nanoTime().toString()
        store.rewards.add(Reward(viewer.userId, "2001", "Rose $tag", 5, System.currentTimeMillis(), "today$tag"))
        store.rewards.add(Reward(viewer.userId, "2001", "Lantern $tag", 20, System.currentTimeMillis() - 10 * 86_400_000L, "older$tag"))
        signInStudio()
        val (index, profile) = openProfileTab()
        assertTrue(waitUntil { profile.targetType == 1 })
        profile.binding.creatorEntry.performClick()
        val center = Robolectric.buildActivity(CreatorCenterActivity::class.java, shadowOf(index).nextStartedActivity).setup().get()
        center.binding.tvRewardRecords.performClick()
        val records = Robolectric.buildActivity(CreatorRewardRecordsActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val gifts = { records.adapter.data.map { (it as SeriesReceivedRewardBean).giftName } }

        // No settlement runs on the stand-in: every reward is pending, none settled.
        records.binding.tabPending.performClick()
        assertTrue(waitUntil { gifts().containsAll(listOf("Rose $tag", "Lantern $tag")) })
        records.binding.tabSettled.performClick()
        assertTrue(waitUntil { gifts().isEmpty() })

        // The last 7 days leave the older gift out.
        records.binding.tabPending.performClick()
        assertTrue(waitUntil { records.scopes.size > 1 && records.binding.bodyIcon.findViewHolderForAdapterPosition(1) != null })
        assertEquals("Last 7 days", records.scopes[1]!!.name)
        records.binding.bodyIcon.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(waitUntil { "Rose $tag" in gifts() && "Lantern $tag" !in gifts() })
    }
}
