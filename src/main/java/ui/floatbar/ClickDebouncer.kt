package ui.floatbar

import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Marks the comment a screen was opened for: the adapter records its id and the time
 * (lastId, lastTime), and each row bound with that id shows a tinted overlay that fades out over
 * HIGHLIGHT_MILLIS from that time. The overlay covers the row down to the height the row's extent
 * gives (the comment itself, above its replies), or the whole row when there is none.
 */
class ClickDebouncer {

    /** Id of the comment to mark; null when none is. */
    var lastId: String? = null

    /** Uptime at which lastId was set. */
    var lastTime: Long = 0L

    private val overlays = WeakHashMap<View, ColorDrawable>()

    /** Forgets the marked comment; rows bound after this show no mark. */
    fun reset() {
        lastId = null
        lastTime = 0L
    }

    /** Shows the fading mark on itemView when it holds the marked comment, and clears it otherwise. */
    fun bind(itemView: View, commentId: String?, extent: (() -> Any?)?) {
        unbind(itemView)
        val markedId = lastId ?: return
        if (commentId != markedId) return
        val remaining = HIGHLIGHT_MILLIS - (SystemClock.uptimeMillis() - lastTime)
        if (remaining <= 0L) return
        val overlay = ColorDrawable(HIGHLIGHT_COLOR)
        overlays[itemView] = overlay
        itemView.post {
            if (overlays[itemView] !== overlay) return@post
            val bottom = (extent?.invoke() as? Int)?.takeIf { it > 0 } ?: itemView.height
            overlay.setBounds(0, 0, itemView.width, bottom)
            itemView.overlay.add(overlay)
            ObjectAnimator.ofInt(overlay, "alpha", 255, 0).setDuration(remaining).start()
        }
    }

    /** Removes the mark from a row that is recycled or rebound. */
    fun unbind(itemView: View) {
        overlays.remove(itemView)?.let { itemView.overlay.remove(it) }
    }

    companion object {
        /** How long the mark stays, from the moment the comment was marked. */
        const val HIGHLIGHT_MILLIS = 2000L

        /** The mark's tint: a translucent amber. */
        const val HIGHLIGHT_COLOR = 0x40FFD54F
    }
}
