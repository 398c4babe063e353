/*
 * Flashes a translucent background on the view that shows the comment matching commentId, for 2800
 * ms counted from startTime. Callers set both fields; highlight can then run each time a view is
 * bound and resumes the fade where it should be. One animator per view is kept in animators so
 * rebinding, removeHighlight or clear can cancel it.
 */
package com.talvatro.tianju.ui.helper

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

class CommentHighlighter {

    val animators = mutableMapOf<View, ValueAnimator>()
    var commentId = ""
    var startTime = 0L

    fun highlight(view: View, commentId: String, heightProvider: (() -> Number)?) {
        // Cancelling first also clears a recycled view that now shows a different comment.
        animators.remove(view)?.cancel()
        view.background = null

        // A blank commentId means nothing is highlighted.
        if (commentId != this.commentId || this.commentId.isBlank()) return
        val delta = SystemClock.uptimeMillis() - startTime
        if (delta >= 2800L) return

        val drawable = ClipColorDrawable(
            heightProvider,
            view,
            ContextCompat.getColor(view.context, R.color.base_color_44aaaaaa)
        )
        view.background = drawable
        // Fully visible for the first 2000 ms, then fades out over the remaining 800 ms.
        val alpha = if (delta <= 2000L) {
            255
        } else {
            (255f * (1f - (delta - 2000L).toFloat() / 800f)).toInt()
        }
        // Worked example: delta 2400 gives 255 * (1 - 400 / 800) = 127 as the starting alpha.
        drawable.alpha = alpha
        val animator = ValueAnimator.ofInt(alpha, 0).apply {
            interpolator = LinearInterpolator()
            // delta 500 waits 1500 ms then fades over 800 ms; delta 2400 starts at once and fades
            // from 127 over 400 ms.
            startDelay = (2000L - delta).coerceAtLeast(0L)
            duration =
                if (delta < 2000L) 800L else (2800L - delta).coerceAtLeast(1L)
            addUpdateListener { drawable.alpha = it.animatedValue as Int }
        }
        animators[view] = animator
        animator.start()
    }

    fun clear() {
        // Keys are copied because removeHighlight removes entries from the map while iterating.
        animators.keys.toList().forEach(::removeHighlight)
        commentId = ""
    }

    fun removeHighlight(view: View) {
        animators.remove(view)?.cancel()
        view.background = null
    }
}
