package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView

/**
 * Animator listener whose callbacks are chosen by [kind]; [target] is the object the selected case
 * acts on. The app builds the follow badge's end and cancel steps; the kinds of the other versions
 * and of library internals stand in AnimatorCallbackAdapter.2.kt, kept out of the build.
 */
class AnimatorCallbackAdapter(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // Android calls onAnimationEnd after a cancel, so this flag makes the end step skip
            // animationFinishedCallback.
            1 -> (target as FollowBadgeView).cancelled = true
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            1 -> {
                val badge = target as FollowBadgeView
                // The badge is redrawn at its final time even after a cancel; only the finished
                // callback is skipped.
                badge.progress = 3020.0f
                badge.invalidate()
                if (!badge.cancelled) {
                    badge.animationFinishedCallback?.invoke()
                }
            }
            else -> throw IllegalArgumentException("AnimatorCallbackAdapter has no kind $kind")
        }
    }
}
