/*
 * Drives two download flows through the real screens and the shared test backend. The first signs
 * in a seeded viewer and opens series 2005's details. It picks the first episode in the download
 * sheet and starts a batch download, then waits until Room holds a finished row and checks the
 * completed list on the download screen. The second enqueues a download from a local HTTP server
 * that holds back half its body on a latch, then deletes the task while the transfer is stalled.
 * It checks that neither a row nor a file is left.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import app.download.DownloadItem
import app.download.DownloadListener
import app.download.ServiceLocator
import app.series.ui.DownloadTaskAdapter
import backend.ClosesScreens
import backend.signInNewViewer
import com.sun.net.httpserver.HttpServer
import com.talvatro.tianju.db.EpisodeDownloadEntity
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import backend.TestBackend
import backend.waitUntil
import com.talvatro.tianju.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An episode downloaded from the drama screen's download sheet shows among the finished downloads. */
@RunWith(RobolectricTestRunner::class)
class MyDownloadActivityTest {
    @get:Rule val screens = ClosesScreens()

    /**
     * The backend's shared data: tests read seeded users from it and issue tokens with it.
     */
    private val store = TestBackend.server.store


    /** The user's rows in the download table, read off the main thread as Room requires. */
    private fun rows(userId: String): List<EpisodeDownloadEntity> =
        Executors.newSingleThreadExecutor().submit(Callable { ServiceLocator.episodeDownloadDao().findByUser(userId) }).get()

    @Test
    fun anEpisodeDownloadedFromTheSheetShowsOnTheDownloadScreen() {
        val user = store.users.values.first { it.email == "viewer@example.com" }
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "password", null, user.mobile, user.email)
        val drama = Robolectric.buildActivity(DramaDetailsActivity::class.java, Intent().putExtra("seriesId", "2005")).setup().get()
        // Clicks only after the activity's own flag says the details request has finished.
        waitUntil { drama.detailsLoaded }
        drama.binding.ivDownload.performClick()
        val decor = drama.window.decorView
        // The download sheet is added to the drama window, so its views are found through the
        // decor view rather than the binding; the first row has a holder only once the list is
        // laid out.
        waitUntil { decor.findViewById<RecyclerView>(R.id.rvEpisodes)?.findViewHolderForAdapterPosition(0) != null }
        decor.findViewById<RecyclerView>(R.id.rvEpisodes).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { decor.findViewById<TextView>(R.id.tvBatchDownload).isEnabled }
        decor.findViewById<TextView>(R.id.tvBatchDownload).performClick()
        // Polls the table off the main thread until one of this user's rows reaches STATUS_DONE.
        waitUntil { rows(user.userId).any { it.downStatus == DownloadItem.STATUS_DONE } }

        val screen = Robolectric.buildActivity(MyDownloadActivity::class.java).setup().get()
        // The finished download is looked for under filterOther.
        screen.binding.filterOther.performClick()
        waitUntil { screen.getCompletedAdapter().items.isNotEmpty() }
        assertEquals(listOf("2005"), screen.getCompletedAdapter().items.map { it.seriesId })
        // One series with one episode, the single episode picked in the sheet.
        assertEquals(1, screen.getCompletedAdapter().items.single().episodeCount)
        assertEquals(View.VISIBLE, screen.binding.rvCompleted.visibility)
        // A positive height shows the row was laid out, not only bound in the adapter.
        assertTrue(waitUntil { (screen.binding.rvCompleted.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0) > 0 })
    }

    /** The rest of the file comes only when the test lets it, so the download is still running when deleted. */
    @Test
    fun aDownloadDeletedWhileItRunsStaysDeletedAndLeavesNoFile() {
        val user = signInNewViewer("deleter")
        // Counted down only after the deletion has had time to start, so the second half of the
        // body stays held back until then.
        val rest = CountDownLatch(1)
        // Port 0 lets the system choose a free loopback port, read back from slow.address to build
        // the URL.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                exchange.sendResponseHeaders(200, 2 * 65536L)
                exchange.responseBody.write(ByteArray(65536))
                exchange.responseBody.flush()
                // Stalls for up to ten seconds; if the latch is never released, the body is
                // completed after the timeout anyway.
                rest.await(10, TimeUnit.SECONDS)
                exchange.responseBody.use { it.write(ByteArray(65536)) }
            }
            start()
        }
        val manager = DownloadListener.getInstance(RuntimeEnvironment.getApplication())
        // The same row is enqueued here and turned into the task key for deletion below.
        val row = EpisodeDownloadEntity(user.userId, "e9", "default", "2005", "v9", "Series", "", "Episode 9", 9, "", "manju", "mp4", 0, "", 0L, 60L, DownloadItem.STATUS_DOWNLOADING, 0, 0, 0L, 0, 0L)
        manager.enqueue(row, "http://${slow.address.address.hostAddress}:${slow.address.port}/e9.mp4")
        // Progress above zero means the first 65536 bytes arrived and the transfer is now parked
        // on the latch.
        assertTrue(waitUntil { rows(user.userId).any { it.downProgress > 0 } })

        // Runs on its own thread so the test can release the latch while deleteTask is still in
        // progress.
        val deletion = Executors.newSingleThreadExecutor().submit(Callable { manager.deleteTask(DownloadTaskAdapter.keyOf(DownloadItem.from(row))) })
        // Gives the deletion 500 ms against the running download; a timeout here is expected and
        // swallowed.
        runCatching { deletion.get(500, TimeUnit.MILLISECONDS) }
        rest.countDown()
        assertTrue(deletion.get(10, TimeUnit.SECONDS))
        // For a full second no row may appear for the user, so a late write from the stopped
        // download must not bring it back.
        assertFalse(waitUntil(1000) { rows(user.userId).isNotEmpty() })
        // The file name is userId_e9_default.mp4; when downloadPath is empty, the app's files
        // directory is checked instead.
        assertFalse(File(manager.downloadPath.ifEmpty { RuntimeEnvironment.getApplication().filesDir.path }, "${user.userId}_e9_default.mp4").exists())
        slow.stop(0)
    }
}
