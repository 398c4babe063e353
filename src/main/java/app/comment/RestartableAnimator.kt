package app.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

/**
 * Moves the user id watermark (marqueeText) across overlay from its right edge to past its left
 * edge, pass after pass while running: the next pass is posted RESTART_DELAY_MS after one ends, as
 * restartRunnable. onPass runs as each pass starts. Clearing running, removing restartRunnable and
 * cancelling animator stops it.
 */
class RestartableAnimator(
    @JvmField val overlay: View,
    @JvmField val marqueeText: TextView,
    private val onPass: () -> Unit,
) {
    @JvmField
    var running = false

    @JvmField
    var animator: ValueAnimator? = null

    @JvmField
    val restartRunnable = Runnable { startPass() }

    /** Shows userId as the watermark; a blank id hides it. */
    fun bindUserId(userId: String) {
        marqueeText.text = userId
        if (userId.isBlank()) marqueeText.visibility = View.INVISIBLE
    }

    /** Starts one pass, when running and the overlay has been laid out. */
    fun startPass() {
        if (!running) return
        val width = overlay.width
        if (width <= 0 || marqueeText.text.isNullOrBlank()) return
        animator?.let {
            animator = null
            it.removeAllListeners()
            it.cancel()
        }
        val textWidth = marqueeText.width.coerceAtLeast(1)
        marqueeText.visibility = View.VISIBLE
        onPass()
        val pass = ValueAnimator.ofFloat(width.toFloat(), -textWidth.toFloat()).apply {
            duration = PASS_DURATION_MS
            interpolator = LinearInterpolator()
            addUpdateListener { marqueeText.translationX = it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (animator === animation) animator = null
                    if (running) overlay.postDelayed(restartRunnable, RESTART_DELAY_MS)
                }
            })
        }
        animator = pass
        pass.start()
    }

    companion object {
        const val PASS_DURATION_MS = 8000L
        const val RESTART_DELAY_MS = 1200L
    }
}
