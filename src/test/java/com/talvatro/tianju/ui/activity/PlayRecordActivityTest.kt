/*
 * Adds a play record for episode 200301 of series 2003 through the API, then opens the records
 * screen. It switches the screen to manage mode with tvManage, clicks that record's row and
 * presses delete. Then it waits until the store holds no history at all for the user.
 */
package com.talvatro.tianju.ui.activity

import app.api.ApiClient
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.PlayRecordParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The play records screen lists what the signed-in user watched, and deletes the selected records. */
@RunWith(RobolectricTestRunner::class)
class PlayRecordActivityTest {
    @get:Rule val screens = ClosesScreens()

    @Test
    fun aWatchedSeriesIsListedAndDeleted() {
        val store = TestBackend.server.store
        val user = store.users.values.first { it.email == "studio@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        runBlocking { ApiClient.service().addPlayRecord(PlayRecordParam("200301", 110, 40, "2003")) }

        val activity = Robolectric.buildActivity(PlayRecordActivity::class.java).setup().get()
        // Index into the adapter's data, -1 until the record has loaded.
        val position = { activity.adapter.data.indexOfFirst { (it as PlayRecordsBean).seriesId == "2003" } }
        waitUntil { position() >= 0 }
        activity.binding.tvManage.performClick()
        // Data indexes leave out header views, so headerLayoutCount is added to get the
        // RecyclerView position; with one header, data index 0 becomes position 1.
        val row = { activity.binding.recyclerView.findViewHolderForAdapterPosition(position() + activity.adapter.headerLayoutCount) }
        waitUntil { row() != null }
        // The row is clicked after tvManage, so the click selects it for tvDelete.
        row()!!.itemView.performClick()
        activity.binding.tvDelete.performClick()
        waitUntil { store.history[user.userId].orEmpty().isEmpty() }
        assertTrue(store.history[user.userId].orEmpty().isEmpty())
    }
}
