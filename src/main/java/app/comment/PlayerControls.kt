/*
 * Drives a video overlay made of a top bar, a bottom bar and a center play/pause button, plus the
 * seek bar and time labels. showControls shows all three parts and schedules hideControlsTask for
 * 2000 ms later. hideControls hides them, and both calls switch to hideControlsInstantly while
 * locked is set. Player positions enter through updateSeekPosition, which can hold updates back
 * until playback reaches a pending seek target; updateProgress then clamps them to the durationMs
 * stored by setDuration2. The three setXVisible methods follow one pattern: cancel the running
 * animation, then either snap to the end state or animate for 280 ms, with a HideRunnable as the
 * hide end action.
 */
package app.comment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.dispatch.HideRunnable
import app.cover.AppUtils
import java.util.function.LongConsumer
import kotlin.math.abs

/**
 * 播放器控制条 — 顶栏/底栏/中央播放按钮的可见性管理、进度同步、淡入淡出动画
 */
class PlayerControls(
    val root: View,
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
     * Tracked by showControls and hideControls. hideControls returns early when it is false, so a
     * second hide in a row does nothing.
     */
    var controlsVisible: Boolean = false
    var locked: Boolean = false
    var seeking: Boolean = false
    /**
     * -1 means there is no pending seek target. Any value of 0 or more makes updateSeekPosition
     * drop player positions until one comes close to it.
     */
    var pendingSeekPosition: Long = -1L
    var pendingAction: Runnable? = null
    /**
     * reset runs pendingAction only when this flag is set, and clears the flag first.
     */
    var hasPendingAction: Boolean = false
    var hideDelayCounter: Int = 0
    var durationMs: Long = 0L

    var dimensionScale: Float = 0f
    var flagQ: Boolean = false
    var flagT: Boolean = false

    val seekEndTask = HideRunnable(this, 4)
    val hideControlsTask = HideRunnable(this, 5)

    fun showControls(animate: Boolean) {
        if (locked) { hideControlsInstantly(); return }
        controlsVisible = true
        // The pending hide is removed before a new one is posted. Repeated calls therefore restart
        // the 2000 ms countdown instead of stacking hide tasks.
        root.removeCallbacks(hideControlsTask)
        setTopBarVisible(true, animate)
        setBottomBarVisible(true, animate)
        setCenterButtonVisible(true, animate)
        root.postDelayed(hideControlsTask, 2000L)
    }

    fun hideControls(animate: Boolean) {
        if (locked) { hideControlsInstantly(); return }
        if (!controlsVisible) return
        controlsVisible = false
        root.removeCallbacks(hideControlsTask)
        setTopBarVisible(false, animate)
        setBottomBarVisible(false, animate)
        setCenterButtonVisible(false, animate)
    }

    // Locked mode: only the bottom bar stays, without the time labels
    fun hideControlsInstantly() {
        // The bottom bar stays on screen, so the flag is set to true. The auto-hide is cancelled
        // so the bar is not hidden later.
        controlsVisible = true
        root.removeCallbacks(hideControlsTask)
        setTopBarVisible(false, false)
        setCenterButtonVisible(false, false)
        setBottomBarVisible(true, false)

        // INVISIBLE keeps the labels' space in the layout, unlike the GONE used for the bars.
        tvTimeCurrent.visibility = View.INVISIBLE
        tvTimeTotal.visibility = View.INVISIBLE
    }

    fun updateProgress(positionMs: Long) {
        // Negative positions become 0. Once a duration is known, positions past it become
        // durationMs: with durationMs 60000, 61000 shows as 60000 and -5 shows as 0. While
        // durationMs is 0, only the lower bound applies.
        val clamped = positionMs.coerceAtLeast(0L).let { p -> if (durationMs > 0L) p.coerceAtMost(durationMs) else p }
        // SeekBar progress and formatTime both take Int, so the clamped millisecond value is
        // narrowed here.
        val posInt = clamped.toInt()
        seekBar.progress = posInt
        tvTimeCurrent.text = AppUtils.formatTime(posInt)
    }

    fun updateSeekPosition(positionMs: Long) {
        // While seeking is set, player positions are ignored and the seek bar keeps the position
        // the user is choosing.
        if (seeking) return
        if (pendingSeekPosition >= 0L) {
            // The tolerance is the larger of 1500 ms and 1% of the duration. For a 600000 ms video
            // it is 6000 ms; for a 60000 ms clip it is 1500 ms. A position inside the tolerance
            // counts as the seek having landed, which clears the target and its end task. A
            // position outside it is dropped, so the bar does not jump back to the old spot.
            val threshold = maxOf(1500L, durationMs / 100L)
            if (abs(positionMs - pendingSeekPosition) <= threshold) {
                pendingSeekPosition = -1L
                root.removeCallbacks(seekEndTask)
            } else return
        }
        updateProgress(positionMs)
    }

    fun setDuration2(durationMs: Long) {
        // Non-positive and unchanged durations are ignored. Repeated reports therefore neither
        // reset the seek bar max nor reformat the label.
        if (durationMs <= 0 || this.durationMs == durationMs) return
        this.durationMs = durationMs
        seekBar.max = durationMs.toInt().coerceAtLeast(0)
        tvTimeTotal.text = AppUtils.formatTime(durationMs.toInt())
    }

    fun setBufferedProgress(bufferedMs: Long) {
        // With no duration known, the value is capped at Int.MAX_VALUE so the toInt below stays in
        // range.
        val clamped = bufferedMs.coerceAtLeast(0L).let { b -> if (durationMs > 0L) b.coerceAtMost(durationMs) else b.coerceAtMost(Int.MAX_VALUE.toLong()) }
        seekBar.secondaryProgress = clamped.toInt()
    }

    fun reset() {
        hideDelayCounter = 0
        // When pendingAction is null, clearing the flag is the only effect.
        if (hasPendingAction) { hasPendingAction = false; pendingAction?.run() }
        pendingSeekPosition = -1L
        root.removeCallbacks(seekEndTask)
        root.removeCallbacks(hideControlsTask)
        // Cancelling leaves the views at their mid-animation values. withEndAction runs only when
        // an animation ends normally, so the HideRunnable end actions of interrupted hides are
        // dropped.
        topBar.animate().cancel()
        bottomBar.animate().cancel()
        centerPlayPause.animate().cancel()
    }

    fun setTopBarVisible(visible: Boolean, animate: Boolean) {
        // A show that interrupts a running hide stops it here, so the hide's end action never runs
        // afterwards.
        topBar.animate().cancel()
        val duration = 280L
        // slide distance of the top bar
        val offset = root.resources.getDimension(2131099991)

        // Without animation the bar jumps straight to its end state: either resting and opaque, or
        // GONE, shifted up by offset and transparent.
        if (!animate) {
            topBar.visibility = if (visible) View.VISIBLE else View.GONE
            topBar.translationY = if (visible) 0f else -offset
            topBar.alpha = if (visible) 1f else 0f
            return
        }

        if (visible) {
            topBar.visibility = View.VISIBLE
            // The animated show starts from the hidden pose, so the bar always slides down and
            // fades in, even if it was already visible.
            topBar.translationY = -offset
            topBar.alpha = 0f
            topBar.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(duration)
                .start()
        } else {
            // The bar stays VISIBLE while it slides and fades. Its end action runs only if this
            // animation is not cancelled.
            topBar.animate()
                .translationY(-offset)
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(HideRunnable(this, 2))
                .start()
        }
    }

    fun setBottomBarVisible(visible: Boolean, animate: Boolean) {
        bottomBar.animate().cancel()
        val duration = 280L
        // slide distance of the bottom bar
        val offset = root.resources.getDimension(2131100008)

        if (!animate) {
            bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
            // The bottom bar's offset is positive, so it moves downward, the opposite of the top
            // bar.
            bottomBar.translationY = if (visible) 0f else offset
            bottomBar.alpha = if (visible) 1f else 0f
            return
        }

        if (visible) {
            bottomBar.visibility = View.VISIBLE
            bottomBar.translationY = offset
            bottomBar.alpha = 0f
            bottomBar.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(duration)
                .start()
        } else {
            bottomBar.animate()
                .translationY(offset)
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(HideRunnable(this, 1))
                .start()
        }
    }

    fun setCenterButtonVisible(visible: Boolean, animate: Boolean) {
        centerPlayPause.animate().cancel()
        val duration = 280L

        // The center button only fades and is never translated.
        if (!animate) {
            centerPlayPause.visibility = if (visible) View.VISIBLE else View.GONE
            centerPlayPause.alpha = if (visible) 1f else 0f
            return
        }

        if (visible) {
            centerPlayPause.visibility = View.VISIBLE
            centerPlayPause.alpha = 0f
            centerPlayPause.animate()
                .alpha(1f)
                .setDuration(duration)
                .start()
        } else {
            centerPlayPause.animate()
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(HideRunnable(this, 3))
                .start()
        }
    }

}
