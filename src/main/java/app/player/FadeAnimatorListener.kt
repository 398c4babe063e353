/*
 * Finishes one fade of SeriesDetailSheet's offset animator, applying targetAlpha and then onEnd
 * only on a normal, current end.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FadeAnimatorListener(
    val player: SeriesDetailSheet,
    val targetAlpha: Float,
    private val onEnd: (() -> Unit)?
) : AnimatorListenerAdapter() {
    private var cancelled = false
    override fun onAnimationEnd(animation: Animator) {
        // Android calls onAnimationEnd after onAnimationCancel too, so the flag keeps a cancelled
        // fade from applying its target; the identity check ignores animators the sheet has since
        // replaced.
        if (cancelled || player.offsetAnimator !== animation) return
        player.offsetAnimator = null
        player.applyOffset(targetAlpha, animate = true)
        onEnd?.invoke()
    }
    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        if (player.offsetAnimator === animation) player.offsetAnimator = null
    }
}
