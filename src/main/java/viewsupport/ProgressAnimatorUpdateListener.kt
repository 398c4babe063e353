package viewsupport

import android.animation.ValueAnimator
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/**
 * Drives the progress bar's drag animation from the animated fraction: kind 1 while it expands
 * (0 to 1), 0 while it collapses (1 to 0).
 */
class ProgressAnimatorUpdateListener(
    private val bar: ExpandableVideoProgressBar,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        bar.applyDragFraction(animation.animatedValue as Float)
    }
}
