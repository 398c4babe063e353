package com.talvatro.tianju.ui.activity

import android.os.Looper
import app.api.ApiClient
import app.cover.LoginManager
import backend.TestBackend
import com.talvatro.tianju.network.bean.CreatorFlowBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The creator centre shows the signed-in creator's series and their ledger from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreatorCenterActivityTest {

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun theCreatorsSeriesAndLedgerAreShown() {
        TestBackend.server
        runBlocking {
            val bean = ApiClient.service().login(LoginParam(username = "studio@example.com", password = "studio123")).data!!
            LoginManager.onLoginSuccess(bean.token, bean.userId, "password", null, null, "studio@example.com")
        }

        val activity = Robolectric.buildActivity(CreatorCenterActivity::class.java).setup().get()
        val series = { activity.dataAdapter.data.map { (it as SeriesListBean).seriesId }.sorted() }
        val ledger = { activity.revenueAdapter.data.map { (it as CreatorFlowBean).description } }
        waitFor { series().isNotEmpty() && ledger().isNotEmpty() && activity.revenueBinding.addressText.text.isNotEmpty() }

        // Its two "manju" series; the seeded commissions of the last 7 days, newest first; the
        // total earned and the balance after the seeded withdrawal.
        assertEquals(listOf("2001", "2002"), series())
        assertEquals(listOf("Unlocks of The Lighthouse Contract", "Unlocks of Letters to Grandmother"), ledger())
        assertEquals("25.00", activity.revenueBinding.addressText.text.toString())
        assertEquals("5.00", activity.revenueBinding.phoneText.text.toString())
    }
}
