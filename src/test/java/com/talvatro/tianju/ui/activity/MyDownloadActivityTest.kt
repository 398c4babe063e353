package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import app.download.DownloadItem
import app.download.ServiceLocator
import backend.ClosesScreens
import com.talvatro.tianju.db.EpisodeDownloadEntity
import java.util.concurrent.Callable
import java.util.concurrent.Executors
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

/** An episode downloaded from the drama screen's download sheet shows among the finished downloads. */
@RunWith(RobolectricTestRunner::class)
class MyDownloadActivityTest {
    @get:Rule val screens = ClosesScreens()

    private val store = TestBackend.server.store


    /** The user's rows in the download table, read off the main thread as Room requires. */
    private fun rows(userId: String): List<EpisodeDownloadEntity> =
        Executors.newSingleThreadExecutor().submit(Callable { ServiceLocator.episodeDownloadDao().findByUser(userId) }).get()

    @Test
    fun anEpisodeDownloadedFromTheSheetShowsOnTheDownloadScreen() {
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val drama = Robolectric.buildActivity(DramaDetailsActivity::class.java, Intent().putExtra("seriesId", "2005")).setup().get()
        waitUntil { drama.detailsLoaded }
        drama.binding.ivDownload.performClick()
        val decor = drama.window.decorView
        waitUntil { decor.findViewById<RecyclerView>(R.id.rvEpisodes)?.findViewHolderForAdapterPosition(0) != null }
        decor.findViewById<RecyclerView>(R.id.rvEpisodes).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { decor.findViewById<TextView>(R.id.tvBatchDownload).isEnabled }
        decor.findViewById<TextView>(R.id.tvBatchDownload).performClick()
        waitUntil { rows(user.userId).any { it.downStatus == DownloadItem.STATUS_DONE } }

        val screen = Robolectric.buildActivity(MyDownloadActivity::class.java).setup().get()
        screen.binding.filterOther.performClick()
        waitUntil { screen.getCompletedAdapter().items.isNotEmpty() }
        assertEquals(listOf("2005"), screen.getCompletedAdapter().items.map { it.seriesId })
        assertEquals(1, screen.getCompletedAdapter().items.single().episodeCount)
        assertEquals(View.VISIBLE, screen.binding.rvCompleted.visibility)
        assertTrue(waitUntil { (screen.binding.rvCompleted.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0) > 0 })
    }
}
