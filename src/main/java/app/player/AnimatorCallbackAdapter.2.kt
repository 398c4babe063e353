/*
 * Animator listener whose reaction to start, end and cancel is chosen by a kind number, each kind
 * casting target to its own type. Android's Animator calls onAnimationEnd after onAnimationCancel,
 * so for kinds 4 and 6 a cancel runs both the cancel and the end branch. On end, kinds other than
 * 0 and 2 to 10 fall to the OverlayView branch.
 */
package app.player

import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.transition.g_2
import app.animator.AnimatorHolder
import app.binding.ViewHolderBinding
import app.cover.MediaCallback
import app.graphics.AnimationObserver
import app.graphics.ObservableAnimation
import app.view.util.AnimationCallbacks
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.textfield.d_2
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.UCropView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Animator listener whose callbacks are chosen by [kind]; [target] is the
 * object the selected case acts on.
 */
class AnimatorCallbackAdapter(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {

    /**
     * Always kind 4; the view argument is not kept.
     */
    constructor(callbacks: AnimationCallbacks?, view: View?) : this(callbacks, 4)

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            4 -> (target as AnimationCallbacks).onCancel()
            6 -> {
                val layout = target as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val controller = target as LoopingAnimationController
                // Clears the slot only while it still holds this animator, so a newer one started
                // meanwhile is kept.
                if (controller.currentAnimator === animation) {
                    controller.currentAnimator = null
                }
                // Schedule the next cycle while the loop is still running.
                if (controller.isRunning) {
                    // The next cycle is posted 1200 ms after this one ends.
                    controller.host.postDelayed(controller.cycleRunnable, 1200L)
                }
            }
            2 -> {
                (target as g_2).m()
                // Removes this listener so later runs of the same animator don't repeat the call.
                animation.removeListener(this)
            }
            3 -> {
                val observable = target as ObservableAnimation
                // Iterate over a copy so observers may unregister themselves.
                val observers = ArrayList(observable.observers)
                val size = observers.size
                for (i in 0 until size) {
                    (observers[i] as AnimationObserver).onAnimationEnd(observable)
                }
            }
            4 -> (target as AnimationCallbacks).onEnd()
            5 -> (target as HideBottomViewOnScrollBehavior<*>).h = null
            6 -> {
                val layout = target as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
            }
            7 -> {
                val holder = target as AnimatorHolder
                // Same identity check as kind 0 before clearing the holder's animator.
                if ((holder.animator as ValueAnimator?) === animation) {
                    holder.animator = null
                }
            }
            8 -> {
                super.onAnimationEnd(animation)
                // INVISIBLE keeps the view's layout space; a missing view is skipped.
                val view = (target as ViewHolderBinding).owner.animatedView
                if (view != null) {
                    view.visibility = View.INVISIBLE
                }
            }
            9 -> {
                val textFieldTarget = target as d_2
                textFieldTarget.q()
                textFieldTarget.r.start()
            }
            10 -> (target as ExpandableTransformationBehavior).b = null
            else -> {
                // The crop rect is passed on only when the overlay's callback is set; that
                // callback must be a MediaCallback whose target is a UCropView.
                val overlay = target as OverlayView
                val callback = overlay.A
                if (callback != null) {
                    val cropRect: RectF = overlay.a
                    ((callback as MediaCallback).target as UCropView).a.setCropRect(cropRect)
                }
            }
        }
    }

    /**
     * Only kinds 3 and 4 act on start; the rest fall to the empty base behavior.
     */
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            3 -> {
                val observable = target as ObservableAnimation
                // Observers are told in list order; any added during the loop wait for the next
                // event.
                val observers = ArrayList(observable.observers)
                val size = observers.size
                for (i in 0 until size) {
                    (observers[i] as AnimationObserver).onAnimationStart(observable)
                }
            }
            4 -> (target as AnimationCallbacks).onStart()
            else -> super.onAnimationStart(animation)
        }
    }
}
