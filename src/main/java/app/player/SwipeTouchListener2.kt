/*
 * Turns vertical drags on the player's touch overlay into two gestures, keeping per-touch state in
 * fields of the host overlay. A down event records the starting y and clears the flags. A move
 * past 64 dp latches at most one gesture, and the up event runs the matching callback. An upward
 * drag counts only while host.hasPendingAction is set, and a downward one only while isSpeedLocked
 * is true. Every branch returns false.
 */
package app.player

import android.view.MotionEvent
import android.view.View
import java.util.function.BooleanSupplier

class SwipeTouchListener2(
    private val host: PlayerControlsOverlay,
    private val isSpeedLocked: BooleanSupplier,
    private val onLongPressSwipeUp: Runnable,
    private val onLockedSpeedSwipeDown: Runnable,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // ACTION_DOWN: alphaLevel stores the touch's starting y. When speed is locked, the
            // parent is asked not to intercept, so the drag stays with the overlay.
            0 -> {
                host.alphaLevel = event.y
                host.isPlayingState = false
                host.pendingCount = 0
                if (isSpeedLocked.asBoolean) {
                    val parent = host.touchOverlay.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }
            // ACTION_UP: pendingCount 1 runs the swipe-up callback and 2 the swipe-down one. Then
            // any held pending action runs once and parent interception is allowed again.
            1 -> {
                when (host.pendingCount) {
                    1 -> onLongPressSwipeUp.run()
                    2 -> onLockedSpeedSwipeDown.run()
                }
                host.pendingCount = 0
                if (host.hasPendingAction) {
                    host.hasPendingAction = false
                    host.pendingAction?.run()
                }
                val parent = host.touchOverlay.parent ?: return false
                parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
            // ACTION_CANCEL: same cleanup as up, but no gesture callback runs.
            3 -> {
                host.pendingCount = 0
                if (host.hasPendingAction) {
                    host.hasPendingAction = false
                    host.pendingAction?.run()
                }
                val parent = host.touchOverlay.parent ?: return false
                parent.requestDisallowInterceptTouchEvent(false)
                return false
            }
            2 -> {
                // isPlayingState latches after the first recognised swipe, so later moves in the
                // same touch cannot change the choice or repeat the haptic feedback.
                if (!host.isPlayingState) {
                    val deltaY = event.y - host.alphaLevel
                    val overlay = host.touchOverlay
                    // Converts 64 dp to pixels. With density 3.0 this gives 192 px, so a finger
                    // 200 px above its start (deltaY -200) sets pendingCount to 1 while a pending
                    // action is held.
                    val threshold = overlay.resources.displayMetrics.density * 64.0f
                    if (host.hasPendingAction && deltaY <= -threshold) {
                        host.isPlayingState = true
                        host.pendingCount = 1
                    } else {
                        // A downward swipe needs both speed lock and deltaY of at least the
                        // threshold; anything less returns without latching, so later moves in the
                        // same touch can still qualify.
                        if (!isSpeedLocked.asBoolean || !(deltaY >= threshold)) {
                            return false
                        }
                        host.isPlayingState = true
                        host.pendingCount = 2
                    }
                    overlay.performHapticFeedback(4)
                }
                return false
            }
            else -> return false
        }
    }
}
