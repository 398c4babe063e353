/*
 * Passes each frame of a ValueAnimator to SeriesRewardSuccessPopup.animateDecorations, along with
 * the views, the two interpolators and the per-view scale arrays fixed at construction.
 */
package app.ui.callback

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup

internal class RewardAnimationUpdateListener(private val view: View,private val easeOut: PathInterpolator,private val easeIn: PathInterpolator,private val topView: View,private val topScales: FloatArray,private val leftView: View,private val leftScales: FloatArray,private val bottomView: View,private val bottomScales: FloatArray) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs an animator that yields Float values; an Int animator would throw
        // ClassCastException here.
        val progress = animation.animatedValue as Float
        SeriesRewardSuccessPopup.animateDecorations(view,easeOut,easeIn,topView,topScales,leftView,leftScales,bottomView,bottomScales, progress)
    }
}
