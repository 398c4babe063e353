package ui.floatbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Highlights the comment a list was opened for. The adapter records that comment's id and the
 * time in lastId and lastTime; the first row bound with that id within HIGHLIGHT_MILLIS gets a
 * tint that fades out, once. The height provider, when given, returns how much of the row the tint
 * covers (a root comment without its replies); otherwise the whole row is tinted. unbind stops the
 * fade of a row that is recycled.
 */
class ClickDebouncer {
    var lastId: String? = null
    var lastTime: Long = 0L

    private val running = WeakHashMap<View, ValueAnimator>()

    fun reset() {
        lastId = null
        lastTime = 0L
    }

    fun bind(itemView: View, commentId: String?, heightProvider: (() -> Any?)?) {
        unbind(itemView)
        val target = lastId ?: return
        if (commentId != target) return
        if (SystemClock.uptimeMillis() - lastTime > HIGHLIGHT_MILLIS) {
            reset()
            return
        }
        // Highlighted once: a later rebind of the same row shows it plain.
        reset()
        val tint = ColorDrawable(HIGHLIGHT_COLOR)
        val animator = ValueAnimator.ofInt(255, 0).setDuration(FADE_MILLIS)
        animator.startDelay = HOLD_MILLIS
        animator.addUpdateListener { tint.alpha = it.animatedValue as Int }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                itemView.overlay.remove(tint)
                running.remove(itemView)
            }
        })
        running[itemView] = animator
        // Posted so the row is measured before the tint takes its size.
        itemView.post {
            if (running[itemView] !== animator) return@post
            val height = (heightProvider?.invoke() as? Int)?.takeIf { it > 0 } ?: itemView.height
            tint.setBounds(0, 0, itemView.width, height)
            itemView.overlay.add(tint)
            animator.start()
        }
    }

    fun unbind(itemView: View) {
        running.remove(itemView)?.cancel()
    }

    companion object {
        const val HIGHLIGHT_MILLIS = 3000L
        const val HOLD_MILLIS = 600L
        const val FADE_MILLIS = 900L
        val HIGHLIGHT_COLOR = Color.argb(0x40, 0xFF, 0x2C, 0xE1)
    }
}
