package app.player

import android.animation.ValueAnimator
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView

/**
 * The kind picks the target type. The app builds the follow badge's progress updates; the kinds of
 * the other versions and of library internals stand in AnimatorUpdateAdapter.2.kt, kept out of the
 * build.
 */
class AnimatorUpdateAdapter(
    private val target: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            4 -> (target as FollowBadgeView).apply {
                progress = animator.animatedValue as Float
                invalidate()
            }
            else -> throw IllegalArgumentException("AnimatorUpdateAdapter has no kind $kind")
        }
    }
}
