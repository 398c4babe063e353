package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs a slide's completion step when its animation ends (kind 2, the profile panel's slides). A
 * slide cancelled because a new one starts from where it stopped skips the step: the new slide
 * brings its own.
 */
class SlideEndListener(private val onEnd: () -> Unit, private val kind: Int) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) onEnd()
    }
}
