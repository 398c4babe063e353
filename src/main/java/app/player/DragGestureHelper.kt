package app.player

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

/**
 * Tracks a drag gesture on a view and reports through [onGestureActiveChanged]
 * when the gesture becomes active and when it ends.
 */
class DragGestureHelper(
    val host: ProfileSlideController,
    val canStartDrag: () -> Boolean,
    val resolveUserId: () -> String?,
    val onRequestUserId: () -> Unit,
    val onGestureActiveChanged: (Boolean) -> Unit,
) {
    var touchSlop = 0
    var startX = 0f
    var startY = 0f
    var lastX = 0f
    var dragStarted = false
    var isGestureActive = false
    var endPending = false

    fun attachTo(view: View) {
        // Zero marks the slop as unset, so it is read from ViewConfiguration only on the first
        // attach.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        }
        view.setOnTouchListener(GestureTouchListener(this, 0))
    }

    fun onDragStarted(view: RecyclerView) {
        isGestureActive = true
        dragStarted = true
        // Keep ancestors from intercepting the rest of the drag.
        view.parent?.requestDisallowInterceptTouchEvent(true)
        onGestureActiveChanged(true)
    }

    fun velocityOf(container: MotionEvent): Float {
        // This gives horizontal velocity in pixels per second since startX. For example, 150 px
        // over 100 ms gives 1.5 × 1000 = 1500. Equal times return 0 instead of dividing by zero.
        return if (container.eventTime == container.downTime) {
            0f
        } else {
            val f = (container.rawX - startX) /
                ((container.eventTime - container.downTime).coerceAtLeast(1L))
            f * 1000f
        }
    }

    fun onGestureEnded(view: View) {
        view.parent?.requestDisallowInterceptTouchEvent(false)
        // A pending end is reported on the next frame instead of right away.
        if (endPending) {
            view.post { onGestureActiveChanged(false) }
        } else {
            onGestureActiveChanged(false)
        }
        // The flags reset on both paths, after the end has been reported or posted.
        dragStarted = false
        isGestureActive = false
        endPending = false
    }
}
