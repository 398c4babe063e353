package tracking

import android.animation.ValueAnimator
import com.talvatro.tianju.ui.view.TrackingIconView

/**
 * Drives a TrackingIconView's collect motion: the animated value is the time in milliseconds, and
 * the icon stops animating once it reaches [duration].
 */
class TrackingAnimatorListener(
    private val icon: TrackingIconView,
    private val duration: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        icon.progress = animation.animatedValue as Float
        if (icon.progress >= duration) {
            icon.animating = false
        }
        icon.invalidate()
    }
}
