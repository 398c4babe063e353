/*
 * Forwards animator callbacks to one target, choosing its handling by the integer type given at
 * construction. Each branch casts target to the class its type expects, so a mismatched pair
 * throws ClassCastException only when that callback runs. Unmatched types fall through to the
 * RestartableAnimator branch in onAnimationEnd, but to the base adapter in cancel and start.
 */
package app.motion.range

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.transition.g_2
import app.comment.RestartableAnimator
import app.feed2.EpisodeActionListener
import app.ui2.AnimatorHolder
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.textfield.d_2
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.UCropView
import holder.ViewHolder
import listeners.Listener
import listeners.ListenerHolder
import viewcompat.ViewAnimationCallback

class ActionAnimatorListener(
	val target: Any,
	val type: Int
) : AnimatorListenerAdapter() {

	/**
	 * Ignores view and fixes type 3, so every callback goes to the ViewAnimationCallback.
	 */
	constructor(callback: ViewAnimationCallback, view: View) : this(callback, 3)

	/**
	 * Only types 0, 3 and 5 react to a cancel, and the animator still calls onAnimationEnd
	 * afterwards.
	 */
	override fun onAnimationCancel(animation: Animator) {
		when (type) {
			0 -> {
				target as FollowBadgeView
				target.animationCancelled = true
			}
			5 -> {
				target as ActionBarOverlayLayout
				target.w = null
				target.j = false
			}
			3 -> {
				target as ViewAnimationCallback
				target.onCancel()
			}
			else -> super.onAnimationCancel(animation)
		}
	}

	final override fun onAnimationEnd(animation: Animator) {
		when (type) {
			0 -> {
				target as FollowBadgeView
				// Pins elapsedMs at 3020 and redraws even after a cancel, but skips the finish
				// callback when the type 0 cancel branch already set animationCancelled.
				target.elapsedMs = 3020f
				target.invalidate()
				if (!target.animationCancelled) {
					target.onAnimationFinished?.invoke()
				}
			}
			1 -> {
				target as g_2
				target.m()
				// Detaches itself so a reused animator does not call m() again.
				animation.removeListener(this)
			}
			2 -> {
				target as ListenerHolder<*>
				// Iterates over a copy, so a listener can remove itself from target.listeners
				// during the loop without a ConcurrentModificationException.
				for (listener in ArrayList(target.listeners)) {
					listener as Listener<Any>
					listener.onEnd(target)
				}
			}
			3 -> {
				target as ViewAnimationCallback
				target.onEnd()
			}
			4 -> {
				target as HideBottomViewOnScrollBehavior<*>
				target.h = null
			}
			5 -> {
				target as ActionBarOverlayLayout
				target.w = null
				target.j = false
			}
			6 -> {
				target as AnimatorHolder
				// Clears the field only if it still holds this animator, so a newer animator
				// started in the meantime is kept.
				if (target.animator as ValueAnimator? == animation) {
					target.animator = null
				}
			}
			7 -> {
				super.onAnimationEnd(animation)
				target as ViewHolder<*, *, *>
				target.owner.animatedView?.visibility = View.INVISIBLE
			}
			8 -> {
				target as d_2
				target.q()
				target.r.start()
			}
			9 -> {
				target as ExpandableTransformationBehavior
				target.b = null
			}
			10 -> {
				target as OverlayView
				val provider = target.A
				if (provider != null) {
					val cropRect = target.a
					((provider as EpisodeActionListener)
						.target as UCropView).a.setCropRect(cropRect)
				}
			}
			else -> {
				// Every unlisted type lands here, including any unexpected value. A looping target
				// is restarted 1200 ms later through its host's postDelayed.
				target as RestartableAnimator
				if (target.currentAnimator == animation) {
					target.currentAnimator = null
				}
				if (target.looping) {
					target.host.postDelayed(target.restartAction, 1200L)
				}
			}
		}
	}

	override fun onAnimationStart(animation: Animator) {
		when (type) {
			2 -> {
				target as ListenerHolder<*>
				for (listener in ArrayList(target.listeners)) {
					listener as Listener<Any>
					listener.onStart(target)
				}
			}
			3 -> {
				target as ViewAnimationCallback
				target.onStart()
			}
			else -> super.onAnimationStart(animation)
		}
	}

}
