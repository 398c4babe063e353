/*
 * Passes each frame's animated value from a ValueAnimator to one of several targets, with kind
 * choosing the branch. The target given to the constructor must be of the class that kind's branch
 * casts to, or onAnimationUpdate throws ClassCastException. The float branches need an ofFloat
 * animator, while the fallback branch reads an Int and so needs an ofInt one. Any kind not listed,
 * including 4, falls to that fallback branch.
 */
package app.player

import android.view.View
import app.anim.ViewAnimatorUpdateListener
import app.fade.AlphaFader
import app.graphics.FadeDrawable
import com.talvatro.tianju.ui.view.ArrowToggleView
import android.animation.ValueAnimator

class AnimatorUpdateAdapter(
    private val target: Any,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    constructor(listener: ViewAnimatorUpdateListener, view: View) : this(listener, 5)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> (target as SeriesDetailSheet).applyOffset(animator.animatedValue as Float, fromClose = true)
            1 -> (target as DetailSheetController).applyProgress(animator.animatedValue as Float, fromClose = true)
            2 -> (target as ProfileSlideController).apply {
                slideOffset = animator.animatedValue as Float
                applyOffset(slideOffset)
            }
            3 -> (target as ArrowToggleView).apply {
                currentAngle = animator.animatedValue as Float
                invalidate()
            }
            5 -> (target as androidx.appcompat.app.L_2).b()
            6 -> (target as AlphaFader).apply {
                val alpha = animator.animatedValue as Float
                // The same fraction is kept in two forms: 0.5 gives fadeTarget an alpha of 127
                // (255 × 0.5 = 127.5, truncated by toInt) and a fadeFraction of 0.5.
                fadeTarget.alpha = (255f * alpha).toInt()
                fadeFraction = alpha
            }
            7 -> (target as com.google.android.material.textfield.d_2).apply {
                d.alpha = animator.animatedValue as Float
            }
            else -> (target as FadeDrawable).alpha = animator.animatedValue as Int
        }
    }
}
