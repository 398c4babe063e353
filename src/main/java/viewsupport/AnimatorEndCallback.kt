package viewsupport

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/**
 * Ends the progress bar's collapse (kind 1): it goes back to its idle track and thumb. A collapse
 * cancelled by a new drag leaves the bar as the drag set it.
 */
class AnimatorEndCallback(
    private val bar: ExpandableVideoProgressBar,
    val kind: Int,
) : AnimatorListenerAdapter() {

    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) bar.finishCollapse()
    }
}
