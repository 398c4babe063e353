package viewsupport

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/** Ends the progress bar's collapse (kind 1): it goes back to its idle track and thumb. */
class AnimatorEndCallback(
    private val bar: ExpandableVideoProgressBar,
    val kind: Int,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        bar.finishCollapse()
    }
}
