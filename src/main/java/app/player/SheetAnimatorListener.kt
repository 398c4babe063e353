/*
 * Clears the controller's animator reference when the animation is canceled or ends, and only an
 * uncanceled end applies targetAlpha as progress and runs onEnd.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SheetAnimatorListener(val sheet: DetailSheetController, val targetAlpha: Float, val onEnd: (() -> Unit)?) : AnimatorListenerAdapter() {
  private var canceled = false

  override fun onAnimationCancel(animation: Animator) {
    canceled = true
    sheet.animator = null
  }

  override fun onAnimationEnd(animation: Animator) {
    sheet.animator = null
    // Android calls onAnimationEnd after onAnimationCancel, so this flag stops a canceled run from
    // applying its end state.
    if (canceled) return
    sheet.applyProgress(targetAlpha, preferDrag = true)
    onEnd?.invoke()
  }
}
