/*
 * Drives MusicPlayerService from DramaDetailsActivity under Robolectric. openPlaying registers a
 * new listener, fixes the length every shadow MediaPlayer reports and builds the details screen.
 * It then creates the service from the intent the screen started and taps play. The tests check
 * that playback stops at the locked episode with a toast, seeking by dragging the bar, the next
 * key through a broadcast and through the media session, the home screen's mini-player bar, and
 * the custom sleep timer. The service controller is kept in a field so that the @After method
 * destroys it even when an assertion fails.
 */
package com.talvatro.tianju.musicplayer

import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Looper
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.cover.LoginManager
import backend.ClosesScreens
import backend.TestBackend
import backend.openHomeSubTab
import backend.tapProfileService
import backend.waitUntil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.helper.RecentPlayBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/** The audio drama screen plays series 2005 (two free episodes of six) through the playback service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MusicPlayerServiceTest.SpeedMediaPlayer::class])
class MusicPlayerServiceTest {
    @get:Rule val screens = ClosesScreens()

    /** Robolectric's player with the playback parameters a device's player has (its own has none). */
    @Implements(MediaPlayer::class)
    class SpeedMediaPlayer : ShadowMediaPlayer() {
        // Hands back a new default PlaybackParams on each call, so nothing set on an earlier one
        // is kept.
        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = PlaybackParams()
    }

    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by openPlaying; stays null if a test fails before the service is built, and then nothing
     * is destroyed.
     */
    private var service: ServiceController<MusicPlayerService>? = null

    @After
    fun stopTheService() {
        service?.destroy()
    }

    /** A new listener opens the series' screen and taps play; each episode lasts [episodeMs] here. */
    private fun openPlaying(
        episodeMs: Int = 1_000,
        open: () -> Intent = { Intent(app, DramaDetailsActivity::class.java).putExtra("seriesId", "2005") },
    ): Pair<DramaDetailsActivity, MusicPlayerService> {
        val store = TestBackend.server.store
        val user = store.register("listener${System.nanoTime()}@example.com", "secret1")
        LoginManager.onLoginSuccess(store.issueToken(user), user.userId, "email", null, null, user.email)
        // Every player reports a duration of episodeMs and a preparation delay of 0, so each
        // episode is prepared at once and ends after episodeMs of looper time.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(episodeMs, 0) }
        val intent = open()
        val activity = Robolectric.buildActivity(DramaDetailsActivity::class.java, intent).setup().get()
        // The system starts the service the screen asked for.
        val service = Robolectric.buildService(MusicPlayerService::class.java, shadowOf(app).nextStartedService).create()
            .also { this.service = it }.get()
        // Play is tapped only after the details have loaded, so the tap acts on the loaded series.
        assertTrue(waitUntil { activity.detailsLoaded })
        activity.binding.ivPlay.performClick()
        assertTrue(waitUntil { service.isPlaying() })
        return activity to service
    }

    @Test
    fun theSeriesPlaysOnThroughItsFreeEpisodesAndStopsAtTheLockedOne() {
        val (_, service) = openPlaying()
        // With 1,000 ms episodes, the first one ends while this waits and the queue moves to index
        // 1, the second free episode.
        assertTrue(waitUntil(3_000) { service.queueIndex == 1 && service.isPlaying() })
        // Runs the looper 3 s more, long enough for the second episode to end as well; the service
        // should then stay at index 1 and stop, not go on to the locked third.
        waitUntil(3_000) { false }
        assertEquals(1, service.queueIndex)
        assertFalse(service.isPlaying())
        // The toast has a custom view; its text view carries the tip.
        val tip = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast).text.toString()
        assertEquals(app.getString(R.string.melo_tip_resource), tip)
    }

    @Test
    fun aDragOnTheProgressBarSeeksToWhereItIsLetGo() {
        val (activity, service) = listenFromHome(episodeMs = 600_000)
        val bar = activity.binding.progressBar
        // The bar's maximum matches the episode length once the player is prepared.
        assertTrue(waitUntil { bar.getMax() == 600_000 })
        // The y value is one pixel above the bar's bottom, inside the bar, and x is a fraction of
        // its width.
        val touch = { action: Int, fraction: Float ->
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * fraction, bar.height - 1f, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 0.1f)
        touch(MotionEvent.ACTION_MOVE, 0.8f)
        touch(MotionEvent.ACTION_UP, 0.8f)
        val letGo = bar.getProgress()
        // Letting go at 0.8 of a 600,000 ms bar is about 480,000 ms, well past the 60,000 ms where
        // the drag began.
        assertTrue(letGo > 400_000)
        assertTrue(waitUntil { service.getCurrentPosition() >= letGo })
    }

    @Test
    fun theNextMediaButtonPlaysTheNextEpisode() {
        val (_, service) = openPlaying()
        // The explicit component sends the broadcast to MediaButtonIntentReceiver itself.
        val next = Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(ComponentName(app, MediaButtonIntentReceiver::class.java))
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        app.sendBroadcast(next)
        // The wait is shorter than one episode here, so reaching index 1 should come from the key.
        assertTrue(waitUntil(300) { service.queueIndex == 1 && service.isPlaying() })
    }

    /** From the home screen: the profile's Audio dramas list, its series 2005 and play. */
    private fun listenFromHome(episodeMs: Int) = openPlaying(episodeMs) {
        // The lambda's result is the intent that the list screen started, which openPlaying then
        // builds its details screen from.
        val (_, started) = tapProfileService("Audio dramas")
        val dramas = Robolectric.buildActivity(DramaListActivity::class.java, started).setup().get()
        val row = { dramas.adapter.data.indexOfFirst { (it as SeriesListBean).seriesId == "2005" } }
        assertTrue(waitUntil { row() >= 0 })
        val list = dramas.findViewById<RecyclerView>(R.id.rv_list)
        // A measure and a layout into a 1080 by 1920 box make the list bind its rows, so the
        // matching row has a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
        shadowOf(dramas).nextStartedActivity
    }

    @Test
    fun theMiniPlayerBarShowsOnTheHomeScreenAfterListeningItsPlayButtonPausesAndResumesAndItsTimeFollows() {
        // The home screen is up on its lists (the bar doesn't show over its recommend feed) while
        // the viewer listens; opened after, its feed would play last and show its own bar.
        TestBackend.server
        val (index, _) = openHomeSubTab(0)
        val (details, service) = openPlaying(episodeMs = 600_000)
        val bar = index.activityHelper.playerBinding
        assertTrue(waitUntil { bar.root.isVisible })
        // It stands above the bottom navigation, not over it.
        val top = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[1] }
        // Compares window coordinates: the bar's bottom edge must sit at or above the bottom
        // navigation's top edge.
        assertTrue(waitUntil { top(bar.root) + bar.root.height <= top(index.indexLayoutBinding.rvBottom as View) })

        bar.btnPlay.performClick()
        assertTrue(waitUntil { !service.isPlaying() })
        assertTrue(bar.root.isVisible)
        bar.btnPlay.performClick()
        assertTrue(waitUntil { service.isPlaying() })

        // The listener leaves the audio screen; the playback goes on under the home screen's bar.
        details.finish()
        // Three seconds of looper time move the playback position past its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val playing = { RecentPlayBanner.formatDuration(service.getCurrentPosition()) }
        // The bar's time must begin with the service's current position followed by "/", and that
        // position must no longer be the starting value.
        assertTrue(waitUntil { bar.tvTime.text.startsWith(playing() + "/") && playing() != "0:00" })
    }

    @Test
    fun theMediaSessionsNextPlaysTheNextEpisode() {
        val (_, service) = listenFromHome(episodeMs = 600_000)
        // The system hands a headset's key to the active media session; Robolectric has no media
        // session service, so the test makes that hand-over.
        val session = ReflectionHelpers.getField<MediaSessionCompat>(service, "mediaSession").mediaSession as MediaSession
        val next = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        // Calls the hidden dispatchMediaButton method, naming this app's own package, process and
        // user as the caller.
        ReflectionHelpers.callInstanceMethod<Any>(
            session, "dispatchMediaButton",
            ClassParameter.from(MediaSessionManager.RemoteUserInfo::class.java, MediaSessionManager.RemoteUserInfo(app.packageName, Process.myPid(), Process.myUid())),
            ClassParameter.from(Intent::class.java, next),
        )
        assertTrue(waitUntil(2_000) { service.queueIndex == 1 && service.isPlaying() })
    }

    @Test
    fun theTimersCustomRowStopsPlaybackAfterTheMinutesEntered() {
        val (activity, service) = openPlaying(episodeMs = 600_000)
        activity.binding.ivTimer.performClick()
        // Runs the looper briefly so that the timer list shows before its rows are looked up.
        waitUntil(300) { false }
        val rows = activity.window.decorView.findViewById<RecyclerView>(R.id.rv_list)
        // Row 6 is scrolled into view first, because only bound rows have view holders.
        rows.scrollToPosition(6)
        assertTrue(waitUntil(2_000) { rows.findViewHolderForAdapterPosition(6) != null })
        rows.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        waitUntil(300) { false }
        activity.window.decorView.findViewById<EditText>(R.id.et_minutes).setText("1")
        activity.window.decorView.findViewById<View>(R.id.tv_confirm).performClick()
        // After 59 s of looper time playback must still run under the one minute entered. Two more
        // seconds pass 60 s and the timer stops it, while the 600,000 ms episode is still far from
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(service.isPlaying())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(service.isPlaying())
    }
}
