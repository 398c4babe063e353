/*
 * Detects two vertical swipes over a player's touch overlay and runs an action for each when the
 * finger lifts. One is an upward swipe while a long-press action is pending, and the other is a
 * downward swipe while playback speed is locked. Per-gesture state lives on the PlayerControls
 * owner. dimensionScale holds the down y, swipeHandled stops repeat detection, and
 * hideDelayCounter records the swipe seen (0 none, 1 up, 2 down). onTouch always returns false, so
 * the overlay's other touch handling still receives every event.
 */
package app.comment

import android.view.MotionEvent
import android.view.View
import app.dispatch.PlaybackCheck
import app.dispatch.TaskRunnable

class SwipeGestureListener(
    private val owner: PlayerControls,
    private val isSpeedLocked: PlaybackCheck,
    private val onLongPressSwipeUp: TaskRunnable,
    private val onLockedSpeedSwipeDown: TaskRunnable
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                owner.dimensionScale = event.y
                owner.swipeHandled = false
                owner.hideDelayCounter = 0
                // While speed is locked, the parent is told not to intercept, so the downward drag
                // keeps reaching this listener.
                if (isSpeedLocked.getAsBoolean()) owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> if (!owner.swipeHandled) {
                val deltaY = event.y - owner.dimensionScale
                // The threshold is 64 dp in pixels, so at density 3 a move must cover 192 px.
                val threshold = 64f * owner.touchOverlay.resources.displayMetrics.density
                // 1: swipe up during a long press, 2: swipe down while the speed is locked
                if (owner.hasPendingAction && deltaY <= -threshold) {
                    owner.swipeHandled = true
                    owner.hideDelayCounter = 1
                } else if (isSpeedLocked.getAsBoolean() && deltaY >= threshold) {
                    owner.swipeHandled = true
                    owner.hideDelayCounter = 2
                } else {
                    return false
                }
                owner.touchOverlay.performHapticFeedback(4)
            }

            MotionEvent.ACTION_UP -> {
                if (owner.hideDelayCounter == 1) onLongPressSwipeUp.run()
                else if (owner.hideDelayCounter == 2) onLockedSpeedSwipeDown.run()
                owner.hideDelayCounter = 0
                // A pending action fires once when the gesture ends, and its flag is cleared
                // before it runs. Cancel below does the same but runs no swipe action.
                if (owner.hasPendingAction) {
                    owner.hasPendingAction = false
                    owner.pendingAction?.run()
                }
                owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_CANCEL -> {
                owner.hideDelayCounter = 0
                if (owner.hasPendingAction) {
                    owner.hasPendingAction = false
                    owner.pendingAction?.run()
                }
                owner.touchOverlay.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

}
