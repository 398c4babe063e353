/*
 * Drives per-frame updates for three animations chosen by type: 0 sets the elevation of an app
 * bar's background and status bar, 1 fades the background's alpha, and any other value passes the
 * frame value to a callback and then redraws a like-motion view. The two constructor parameters
 * are untyped and are cast inside each branch, so the caller must pair each type with matching
 * objects or the cast throws.
 */
package app.animation

import android.animation.ValueAnimator
import checks.TypeChecks
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import shape.MaterialShapeDrawable

class AnimatorUpdateHandler(val type: Int, val appBarLayout: Any, val shapeDrawable: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val layout = appBarLayout as AppBarLayout
                val elevation = animation.animatedValue as Float
                (shapeDrawable as MaterialShapeDrawable).setElevation(elevation)
                (layout.statusBarForeground as? MaterialShapeDrawable)?.setElevation(elevation)
                // Each registered listener gets the elevation and the drawable's resolved tint.
                val iterator = layout.liftOnScrollListeners.iterator()
                while (iterator.hasNext()) {
                    iterator.next().onUpdate(elevation, shapeDrawable.resolvedTintColor)
                }
            }
            1 -> {
                val layout = appBarLayout as AppBarLayout
                // The animated float is truncated, so a frame value of 127.9 becomes alpha 127.
                val alpha = (animation.animatedValue as Float).toInt()
                val drawable = shapeDrawable as MaterialShapeDrawable
                drawable.alpha = alpha
                for (listener in layout.liftOnScrollListeners) {
                    TypeChecks.check(listener)
                    val fillColor = drawable.drawableState.fillColor
                    // A listener is skipped when the drawable has no fill color; otherwise it gets
                    // elevation 0 and the fill color with the current alpha.
                    if (fillColor != null) {
                        listener.onUpdate(0f, fillColor.withAlpha(alpha).defaultColor)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val update = appBarLayout as (Float) -> Unit
                val likeMotionView = shapeDrawable as LikeMotionView
                update.invoke(animation.animatedValue as Float)
                likeMotionView.invalidate()
            }
        }
    }
    
}
