/*
 * Handles animator events according to mode. Mode 1 keeps g_2.m in step with running animators and
 * removes ended ones from the AnimatorMap. Mode 0 runs a callback and then redraws a
 * LikeMotionView. Any other mode forces a MotionHolder's animation to fraction 1 before finishing
 * the view.
 */
package app.actions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.transition.g_2
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import maps.AnimatorMap
import viewcompat.MotionHolder
import viewcompat.ViewHelper

class MotionListenerAdapter : AnimatorListenerAdapter {

	val mode: Int
	val target: Any
	val secondary: Any

	constructor(transition: g_2, animators: AnimatorMap) : super() {
		mode = 1
		target = transition
		secondary = animators
	}

	constructor(secondary: Any, mode: Int, view: View) : super() {
		this.mode = mode
		this.secondary = secondary
		target = view
	}

	final override fun onAnimationEnd(animation: Animator) {
		when (mode) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				(secondary as (() -> Unit))()
				(target as LikeMotionView).invalidate()
			}
			1 -> {
				(secondary as AnimatorMap).remove(animation)
				(target as g_2).m.remove(animation)
			}
			else -> {
				(secondary as MotionHolder).animation.setFraction(1F)
				ViewHelper.finishAnimation(target as View)
			}
		}
	}

	override fun onAnimationStart(animation: Animator) {
		when (mode) {
			// Pairs with the removal in onAnimationEnd, so each animator stays in g_2.m from its
			// start until its end.
			1 -> (target as g_2).m.add(animation)
			else -> super.onAnimationStart(animation)
		}
	}

}
