/*
 * Handles taps on the player bar according to kind. 0 opens the playing drama's details page, 1
 * pauses or resumes playback through DataCache, and any other value hides the bar, remembers the
 * dismissal per user, clears the play state and pauses playback. Every branch reports the click to
 * Sensors analytics last.
 */
package com.talvatro.tianju.ui.helper

import android.content.Intent
import android.os.RemoteException
import android.view.View
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.AppConfig
import app.tracking.DataCache
import app.cover.AppUtils as PrefsHolder

/**
 * Click handler for the player bar. [kind] 0 opens the drama details page,
 * 1 pauses or resumes through [DataCache], any other value dismisses the bar
 * and pauses playback.
 */
class ClickListener2(
    private val bar: RecentPlayBanner,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val owner = bar.activity
                // Refreshes first so the seriesId and episodeId read below are current.
                DataCache.refresh()
                DataCache.playState.value?.let { state ->
                    val currentSeriesId = (owner as? DramaDetailsActivity)
                        ?.intent
                        ?.getStringExtra("seriesId")
                    // Launches only when not already on a details page showing the same series, so
                    // a tap there does nothing. A null play state also skips the launch.
                    if (owner !is DramaDetailsActivity || currentSeriesId != state.seriesId) {
                        owner.startActivity(
                            Intent(owner, DramaDetailsActivity::class.java)
                                .putExtra("seriesId", state.seriesId)
                                .putExtra("episodeId", state.episodeId)
                                .putExtra(
                                    "drama_float_keep_playback",
                                    true
                                )
                        )
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // Refreshes first so the state toggled is the player's own. With no player state
                // the tap does nothing; a completed state restarts the player instead of toggling
                // it.
                DataCache.refresh()
                DataCache.playState.value?.let { state ->
                    if (state.isCompleted) DataCache.play() else DataCache.togglePlayPause()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // Hidden at once, before the prefs and player work.
                bar.playerBinding.root.visibility = View.GONE
                val state = DataCache.playState.value
                // Dismissal state is keyed by the user id.
                val uid = state?.userId ?: PrefsHolder.getString("useId")
                // Persist the dismissal and the dismissed series.
                PrefsHolder.putBoolean(
                    "drama_audio_float_hidden_$uid",
                    true
                )
                // The series is recorded only when a play state existed. The state was captured
                // before the clear that follows.
                state?.let {
                    PrefsHolder.putString(
                        "drama_audio_float_dismissed_$uid",
                        it.seriesId
                    )
                }
                DataCache.clear()
                // Pause through the bound remote player, falling back to the
                // local service.
                val remote = AppConfig.player
                // The local service pauses when there is no remote player or when its pause threw
                // RemoteException.
                var stopped = false
                if (remote != null) {
                    try { remote.pause(); stopped = true } catch (e: RemoteException) { e.printStackTrace() }
                }
                if (!stopped) {
                    MusicPlayerService.instance?.pause()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
