package app.comment

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.ui.input.TouchHandler

/**
 * Opens and closes the profile panel by horizontal swipes on the view it is attached to (the
 * gestures themselves are read by a TouchHandler): a leftward swipe opens the panel for the user
 * id userIdProvider gives, after onSwipeStart; while the panel shows, a rightward swipe drags it
 * shut. onDragStateChanged is told when a drag starts and ends. listState tells whether the list
 * under the panel lets a swipe start: a Boolean is the list's own drag (no swipe while it drags),
 * an Int the selected page (no swipe before one is selected).
 */
class SwipeGestureController(
    val panel: ProfileSlidePanel,
    val userIdProvider: () -> String,
    val onSwipeStart: () -> Unit,
    val onDragStateChanged: (Boolean) -> Unit,
    val listState: () -> Any?,
) {
    @JvmField
    var isDragging = false

    @JvmField
    var swipeTriggered = false

    @JvmField
    var hasMoved = false

    @JvmField
    var downRawX = 0f

    @JvmField
    var downRawY = 0f

    @JvmField
    var lastRawX = 0f

    /** How far, in pixels, a finger moves before a swipe starts; set by attach. */
    @JvmField
    var swipeThreshold = 0f

    fun attach(view: View) {
        swipeThreshold = ViewConfiguration.get(view.context).scaledTouchSlop * 2f
        view.setOnTouchListener(TouchHandler(this, 2))
    }

    fun canSwipe(): Boolean = when (val state = listState()) {
        is Boolean -> !state
        is Int -> state >= 0
        else -> true
    }

    /** The gesture's mean horizontal speed from down to event, in pixels per second. */
    fun computeReleaseVelocity(event: MotionEvent): Float {
        val elapsedMs = event.eventTime - event.downTime
        if (elapsedMs <= 0L) return 0f
        return (event.rawX - downRawX) * 1000f / elapsedMs
    }

    /** Ends a drag; a drag that moved cancels the tap the view would otherwise see. */
    fun finishDrag(view: View) {
        isDragging = false
        if (hasMoved) view.cancelLongPress()
        hasMoved = false
        onDragStateChanged(false)
    }
}
