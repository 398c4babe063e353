package app.player

import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.controller.PlaybackController
import app.cover.AppUtils
import playback.FeedItemState
import app.format.DurationFormatter
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The kind fixes the target type: 0 a PlayerControlsOverlay, 1 a LandscapeVideoPlayerActivity, any
 * other value a PlaybackController. The cast happens on every callback.
 */
class SeekBarChangeAdapter(
    private val target: Any,
    private val kind: Int,
) : SeekBar.OnSeekBarChangeListener {
    /**
     * Only user drags change the labels, so progress set by playback updates is ignored here.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> if (fromUser) (target as PlayerControlsOverlay).tvTimeCurrent.text = AppUtils.formatDuration(progress)
            1 -> if (fromUser) ((target as LandscapeVideoPlayerActivity).binding.tvCurrent as TextView).text = AppUtils.formatDuration(progress)
            else ->
                if (fromUser) {
                    // The seek bar must not be null here. This kind seeks live during the drag,
                    // but only once isReady() holds; before that only the label moves.
                    seekBar!!.progress = progress
                    (target as PlaybackController).apply {
                        positionText.text = DurationFormatter.format(progress)
                        if (isReady()) {
                            player.seekTo(seekBar.progress)
                        }
                    }
                }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 ->
                (target as PlayerControlsOverlay).apply {
                    // The -1 clears any seek still waiting for confirmation. Both delayed tasks
                    // are removed so controls don't hide during the drag.
                    userSeeking = true
                    pendingSeekPosition = -1L
                    rootView.removeCallbacks(clearSeekTask)
                    rootView.removeCallbacks(autoHideTask)
                    if (seekBar != null) {
                        // Every ancestor is told not to intercept, so a scrolling parent can't
                        // take over the drag.
                        generateSequence(seekBar.parent as? ViewGroup) { it.parent as? ViewGroup }
                            .forEach { it.requestDisallowInterceptTouchEvent(true) }
                    }
                }
            1 ->
                (target as LandscapeVideoPlayerActivity).apply {
                    isTouching = true
                    lastSeekPosition = -1L
                    (binding.clRoot as ConstraintLayout).removeCallbacks(seekSyncRunnable)
                    (binding.clRoot as ConstraintLayout).removeCallbacks(hideControlsRunnable)
                    if (seekBar != null) {
                        generateSequence(seekBar.parent as? ViewGroup) { it.parent as? ViewGroup }
                            .forEach { it.requestDisallowInterceptTouchEvent(true) }
                    }
                }
            else -> Unit
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> {
                // A null seek bar seeks to 0.
                val targetPosition = seekBar?.progress?.toLong() ?: 0L
                val overlay = target as PlayerControlsOverlay
                // This is set before onSeek so that onPlaybackProgress ignores older positions
                // until playback reaches it. clearSeekTask is rescheduled for 3 seconds later.
                overlay.pendingSeekPosition = targetPosition
                overlay.rootView.apply {
                    removeCallbacks(overlay.clearSeekTask)
                    postDelayed(overlay.clearSeekTask, 3000L)
                }
                overlay.userSeeking = false
                // This undoes the intercept block set when the drag started.
                if (seekBar != null) {
                    generateSequence(seekBar.parent as? ViewGroup) { it.parent as? ViewGroup }
                        .forEach { it.requestDisallowInterceptTouchEvent(false) }
                }
                overlay.onSeek.accept(targetPosition)
                overlay.updateProgress(targetPosition)
                // This also restarts the 2-second auto-hide.
                overlay.showControls(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
            1 -> {
                val targetPosition = seekBar?.progress?.toLong() ?: 0L
                val activity = target as LandscapeVideoPlayerActivity
                activity.apply {
                    // This follows the same order as kind 0: the pending position and the 3-second
                    // task are set before the player seeks.
                    lastSeekPosition = targetPosition
                    (binding.clRoot as ConstraintLayout).removeCallbacks(seekSyncRunnable)
                    (binding.clRoot as ConstraintLayout).postDelayed(seekSyncRunnable, 3000L)
                    isTouching = false
                    if (seekBar != null) {
                        generateSequence(seekBar.parent as? ViewGroup) { it.parent as? ViewGroup }
                            .forEach { it.requestDisallowInterceptTouchEvent(false) }
                    }
                    renderView?.player?.seekTo(targetPosition, FeedItemState.seekMode)
                    updateProgress(targetPosition)
                    showControls(false)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
            else -> SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
        }
    }
}
