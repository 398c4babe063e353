/*
 * Shows, hides and updates a video player's two bars, center play/pause button, seek bar and time
 * labels. Each animate method first cancels its view's running animation, then either jumps
 * straight to the end state or slides and fades over 280 ms, leaving hidden visibility to a
 * ControlsRunnable end action. showControls posts autoHideTask after 2 s, and hideControls and
 * hideAllControls cancel it when they act. onPlaybackProgress reads userSeeking and
 * pendingSeekPosition, which the seek bar listener sets, before painting any progress.
 */
package app.player

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.cover.AppUtils
import com.talvatro.tianju.R
import java.util.function.LongConsumer
import kotlin.math.abs

class PlayerControlsOverlay(
    val rootView: View,
    val topBar: FrameLayout,
    val bottomBar: View,
    val centerPlayPause: ImageView,
    val touchOverlay: View,
    val seekBar: SeekBar,
    val tvTimeCurrent: TextView,
    val tvTimeTotal: TextView,
    val onSeek: LongConsumer,
    val onPlayPauseClick: Runnable,
) {
    /**
     * True after showControls or hideAllControls, false after hideControls; hideControls does
     * nothing unless it is true.
     */
    var controlsVisible = false
    /**
     * When true, both showControls and hideControls go to hideAllControls instead.
     */
    var controlsLocked = false
    /**
     * While true, onPlaybackProgress drops every report so the thumb follows the finger.
     */
    var userSeeking = false
    /**
     * Stays 0 until setDurationValue gets a positive value; it caps progress and sets the seek
     * tolerance.
     */
    var durationMs = 0L
    var hasTouch = false
    /**
     * Minus one means no seek is awaiting confirmation; any other value is the millisecond
     * position just sent through onSeek.
     */
    var pendingSeekPosition = -1L

    /**
     * Posted 3 s after a seek is released and removed once playback reaches the target or on
     * reset.
     */
    val clearSeekTask = ControlsRunnable(this, 3)
    /**
     * Posted 2 s after showControls and removed by every later show, hide or reset.
     */
    val autoHideTask = ControlsRunnable(this, 4)

    /**
     * Works on bottomBar, which slides down by the blank-background radius dimension as it hides.
     */
    fun animateTopBar(visible: Boolean, animate: Boolean) {
        val view = bottomBar
        // Cancelling first keeps an earlier hide's end action from running after a new show, since
        // ViewPropertyAnimator runs withEndAction only when an animation ends normally.
        view.animate().cancel()
        val dimension = rootView.resources.getDimension(R.dimen.detail_sheet_blank_background_radius)
        if (!animate) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            view.translationY = if (visible) 0.0f else dimension
            view.alpha = if (visible) 1.0f else 0.0f
            return
        }
        val animation = if (visible) {
            // Sets the start pose off-screen and transparent so the bar slides and fades in from
            // there.
            view.visibility = View.VISIBLE
            view.translationY = dimension
            view.alpha = 0.0f
            view.animate()
                .translationY(0.0f)
                .alpha(1.0f)
                .setDuration(280L)
        } else {
            view.animate()
                .translationY(dimension)
                .alpha(0.0f)
                .setDuration(280L)
                .withEndAction(ControlsRunnable(this, 0))
        }
        animation.start()
    }

    fun animateCenterButton(visible: Boolean, animate: Boolean) {
        val view = centerPlayPause
        view.animate().cancel()
        if (!animate) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            view.alpha = if (visible) 1.0f else 0.0f
            return
        }
        val animation = if (visible) {
            view.visibility = View.VISIBLE
            view.alpha = 0.0f
            view.animate().alpha(1.0f).setDuration(280L)
        } else {
            view.animate().alpha(0.0f).setDuration(280L)
                .withEndAction(ControlsRunnable(this, 2))
        }
        animation.start()
    }

    fun setDurationValue(duration: Long) {
        // Skips zero, negative or unchanged durations, so repeated reports don't reset the max and
        // label.
        if (duration > 0 && durationMs != duration) {
            durationMs = duration
            seekBar.max = duration.toInt().coerceAtLeast(0)
            tvTimeTotal.text = AppUtils.formatDuration(duration.toInt())
        }
    }

    /**
     * Works on topBar, which moves up by the negative bottom-margin dimension as it hides.
     */
    fun animateBottomBar(visible: Boolean, animate: Boolean) {
        val view = topBar
        view.animate().cancel()
        val dimension = rootView.resources.getDimension(R.dimen.detail_sheet_bottom_margin)
        if (!animate) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            view.translationY = if (visible) 0.0f else -dimension
            view.alpha = if (visible) 1.0f else 0.0f
            return
        }
        val animation = if (visible) {
            view.visibility = View.VISIBLE
            view.translationY = -dimension
            view.alpha = 0.0f
            view.animate()
                .translationY(0.0f)
                .alpha(1.0f)
                .setDuration(280L)
        } else {
            view.animate()
                .translationY(-dimension)
                .alpha(0.0f)
                .setDuration(280L)
                .withEndAction(ControlsRunnable(this, 1))
        }
        animation.start()
    }

    fun hideControls(animate: Boolean) {
        if (controlsLocked) {
            hideAllControls()
        } else if (controlsVisible) {
            controlsVisible = false
            // Removes the auto-hide timer so it can't fire again after a manual hide.
            rootView.removeCallbacks(autoHideTask)
            animateBottomBar(false, animate)
            animateTopBar(false, animate)
            animateCenterButton(false, animate)
        }
    }

    fun showControls(animate: Boolean) {
        if (controlsLocked) {
            hideAllControls()
        } else {
            controlsVisible = true
            rootView.removeCallbacks(autoHideTask)
            animateBottomBar(true, animate)
            animateTopBar(true, animate)
            animateCenterButton(true, animate)
            // Removing and then posting restarts the 2 s countdown on every show.
            rootView.postDelayed(autoHideTask, 2000L)
        }
    }

    /**
     * Sets the locked layout without animation: topBar and the center button hide, bottomBar
     * shows, and both time labels become invisible.
     */
    fun hideAllControls() {
        controlsVisible = true
        rootView.removeCallbacks(autoHideTask)
        animateBottomBar(false, false)
        animateCenterButton(false, false)
        animateTopBar(true, false)
        tvTimeCurrent.visibility = View.INVISIBLE
        tvTimeTotal.visibility = View.INVISIBLE
    }

    fun updateSecondaryProgress(position: Long) {
        val progress = position.coerceAtLeast(0L)
        val duration = durationMs
        // With no duration yet, the value is capped at Int.MAX_VALUE so the conversion to Int
        // stays in range.
        val max = (if (duration > 0) progress.coerceAtMost(duration) else progress.coerceAtMost(Int.MAX_VALUE.toLong())).toInt()
        seekBar.secondaryProgress = max
    }

    fun onPlaybackProgress(position: Long) {
        if (!userSeeking) {
            // After a seek, ignore progress reports until playback is near the requested position
            if (pendingSeekPosition >= 0L) {
                // Tolerance is 1% of the duration but at least 1500 ms: with 600000 ms it is 6000,
                // so a seek to 30000 accepts a report of 27000.
                val tolerance = maxOf(1500L, durationMs / 100L)
                if (abs(position - pendingSeekPosition) <= tolerance) {
                    pendingSeekPosition = -1L
                    rootView.removeCallbacks(clearSeekTask)
                } else {
                    // Reports far from the pending seek are dropped so the thumb doesn't jump back
                    // while the player catches up.
                    return
                }
            }
            updateProgress(position)
        }
    }

    var hasPendingAction = false

    var pendingAction: Runnable? = null

    var alphaLevel = 0.0f

    var isPlayingState = false

    var pendingCount = 0

    fun updateProgress(position: Long) {
        val progress = position.coerceAtLeast(0L)
        val duration = durationMs
        // Positions are clamped to 0 and, once the duration is known, to the duration; the label
        // shows the same millisecond value.
        val value = (if (duration > 0) progress.coerceAtMost(duration) else progress).toInt()
        seekBar.progress = value
        tvTimeCurrent.text = AppUtils.formatDuration(value)
    }

    fun reset() {
        pendingCount = 0
        // The flag is cleared before the action runs, so the action runs once per arming.
        if (hasPendingAction) {
            hasPendingAction = false
            pendingAction?.run()
        }
        // Clears seek and timer state and cancels all three animations, so no end action changes
        // visibility afterwards.
        pendingSeekPosition = -1L
        rootView.removeCallbacks(clearSeekTask)
        rootView.removeCallbacks(autoHideTask)
        topBar.animate().cancel()
        bottomBar.animate().cancel()
        centerPlayPause.animate().cancel()
    }
}
