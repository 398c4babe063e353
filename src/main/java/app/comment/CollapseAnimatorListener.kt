/*
 * Finishes a panel animation by applying the final progress log and then running the optional
 * follow-up command.
 */
package app.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CollapseAnimatorListener(private val host: SeriesDetailPanel, private val log: Float, private val command: (() -> Unit)?) : AnimatorListenerAdapter() {
    private var canceled = false

    override fun onAnimationCancel(animation: Animator) {
        canceled = true
        if (host.runningAnimator == animation) {
            host.runningAnimator = null
        }
    }

    /**
     * Acts only when the animation ran to completion and is still the panel's current one, so a
     * cancelled or replaced animator never applies progress or runs command.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (canceled) {
            return
        }
        if (host.runningAnimator != animation) {
            return
        }
        host.runningAnimator = null
        host.applyProgress(log, true)
        command?.invoke()
    }
}
